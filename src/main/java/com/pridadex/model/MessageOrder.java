/*
 * Order notification: message title, order number, product name, order time, payment amount,
 * actual earning and creation date.
 */
package com.pridadex.model;

public class MessageOrder {

	private String messageTitle;
	private String orderNumber;
	private String productName;
	/**
	 * orderTime is a long while createDate is a String, so the two times arrive in different forms
	 * and need different handling before they can be shown or compared.
	 */
	private long orderTime;
	/**
	 * Both money values are text, kept exactly as received. Any difference between payment and
	 * earning has to be parsed and computed by the caller.
	 */
	private String paymentAmount;
	private String actualEarning;
	private String createDate;

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getActualEarning() {
		return actualEarning;
	}

	public void setActualEarning(String actualEarning) {
		this.actualEarning = actualEarning;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
