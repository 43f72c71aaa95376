/*
 * Holds shipping details: a logo URL, an express name and a list of ProductPostItem entries, each
 * set and read through plain accessors.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductPostInfo implements Serializable {

	private String logoUrl;

	/**
	 * Stored by reference, not copied, and null until setData is called.
	 */
	private ArrayList<ProductPostItem> data;

	private String expressName;

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public ArrayList<ProductPostItem> getData() {
		return data;
	}

	public void setData(ArrayList<ProductPostItem> data) {
		this.data = data;
	}
}
