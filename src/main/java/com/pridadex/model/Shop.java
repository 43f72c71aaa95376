/*
 * Serializable group of order items under a shop name. The list is kept by reference, and each
 * OrderItem in it must also be Serializable for a Shop to serialize.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {

	private String shopName;
	private List<OrderItem> itemList;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public List<OrderItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<OrderItem> itemList) {
		this.itemList = itemList;
	}
}
