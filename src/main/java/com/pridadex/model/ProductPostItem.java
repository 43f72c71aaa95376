/*
 * Serializable pair of strings, context and time, each with a getter and setter. time stays text,
 * not a parsed date.
 */
package com.pridadex.model;

import java.io.Serializable;

public class ProductPostItem implements Serializable {

	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
