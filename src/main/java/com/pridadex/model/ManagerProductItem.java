/*
 * One line of an order: item id, main image string, product and item names, unit price as text,
 * quantity, and two refund status codes. It is Serializable so that it can travel inside
 * ManagerOrder's item list.
 */
package com.pridadex.model;

import java.io.Serializable;

public class ManagerProductItem implements Serializable {

	private String orderItemId;
	private String mainUrl;
	private String productName;
	private String itemName;
	/**
	 * The unit price as text. A line total is price times quantity, for example "9.90" and 3 give
	 * 29.70, but no such total is computed here.
	 */
	private String itemPrice;
	private int quantity;
	/**
	 * Both refund statuses are bare int codes that read 0 when unset. This class does not relate
	 * them to each other or to quantity.
	 */
	private int checkRefundStatus;
	private int allreFundStatus;

	public String getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getCheckRefundStatus() {
		return checkRefundStatus;
	}

	public void setCheckRefundStatus(int checkRefundStatus) {
		this.checkRefundStatus = checkRefundStatus;
	}

	public int getAllreFundStatus() {
		return allreFundStatus;
	}

	public void setAllreFundStatus(int allreFundStatus) {
		this.allreFundStatus = allreFundStatus;
	}
}
