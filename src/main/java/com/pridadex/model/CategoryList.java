/*
 * Holds two lists of KeyValue entries, a general list and a brand list. Each list is set and read
 * as a whole.
 */
package com.pridadex.model;

import java.util.List;

public class CategoryList {

	private List<KeyValue> list;
	private List<KeyValue> brandList;

	public List<KeyValue> getList() {
		return list;
	}

	public void setList(List<KeyValue> list) {
		this.list = list;
	}

	public List<KeyValue> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<KeyValue> brandList) {
		this.brandList = brandList;
	}
}
