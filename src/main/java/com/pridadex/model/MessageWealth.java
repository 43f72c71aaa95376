/*
 * Earnings notification: title, creation date as text, an int type code, bonus level, earning,
 * consumer, product name, share name, quantity and order number. Every field except type is a
 * String, so numbers such as quantity and earning arrive as text and need parsing before
 * arithmetic; for example Integer.parseInt("3") gives a quantity of 3.
 */
package com.pridadex.model;

public class MessageWealth {

	private String messageTitle;
	private String createDate;
	/**
	 * The only non-String field. This class does not decide which of the other fields apply for a
	 * given type, and an unset type reads as 0.
	 */
	private int type;
	private String bonusLevel;
	private String earning;
	private String consumer;
	private String productName;
	private String shareName;
	/**
	 * Text here, while ManagerProductItem stores quantity as an int, so converting between them
	 * needs a parse that throws NumberFormatException on non-numeric text.
	 */
	private String quantity;
	private String orderNumber;

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBonusLevel() {
		return bonusLevel;
	}

	public void setBonusLevel(String bonusLevel) {
		this.bonusLevel = bonusLevel;
	}

	public String getEarning() {
		return earning;
	}

	public void setEarning(String earning) {
		this.earning = earning;
	}

	public String getConsumer() {
		return consumer;
	}

	public void setConsumer(String consumer) {
		this.consumer = consumer;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
