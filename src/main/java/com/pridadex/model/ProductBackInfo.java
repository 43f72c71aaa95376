/*
 * Data holder for an order-linked record: order number, product and item names, reQuantity, reason
 * and refund as strings, and createTime as a long. Each field has a plain getter and setter.
 */
package com.pridadex.model;

public class ProductBackInfo {

	private String orderNum;
	private String productName;
	private String itemName;
	/**
	 * reQuantity and refund are kept as strings, so any numeric parsing or formatting is left to
	 * whoever reads them.
	 */
	private String reQuantity;
	private String reason;
	private String refund;
	private long createTime;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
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

	public String getReQuantity() {
		return reQuantity;
	}

	public void setReQuantity(String reQuantity) {
		this.reQuantity = reQuantity;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
