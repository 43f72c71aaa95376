/*
 * Holds one entry with a long creation time and a status note, each set and read only through
 * plain accessors.
 */
package com.pridadex.model;

import java.io.Serializable;

public class ProductBackItem implements Serializable {

	private long createDate;

	private String statusNote;

	public String getStatusNote() {
		return statusNote;
	}

	public void setStatusNote(String statusNote) {
		this.statusNote = statusNote;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
}
