/*
 * Serializable record of one refund: ids tying it to an order and order item, product and price
 * details, an amount, reason and time, shipping details, two int statuses, shop and order info and
 * a set of boolean flags. It has no logic of its own, so whatever sets a field decides which
 * values are valid. Being Serializable lets it travel in an Intent or Bundle, but only while every
 * field type stays serializable.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class Refund implements Serializable {

	private String refundId;
	private String orderItemId;
	private String orderNum;
	private String productName;
	private String itemName;
	/**
	 * itemPrice, reQuantity and totalPrice are strings while amount is a BigDecimal, so arithmetic
	 * must parse the strings first. Nothing here keeps totalPrice consistent with itemPrice and
	 * reQuantity.
	 */
	private String itemPrice;
	private String reQuantity;
	private String totalPrice;
	/**
	 * BigDecimal keeps decimal amounts exact, unlike float or double. It is null until set.
	 */
	private BigDecimal amount;
	private String reason;
	/**
	 * createTime is a raw long whose unit this class does not fix.
	 */
	private long createTime;
	private String expressName;
	private String expressNum;
	/**
	 * allStatus and shippingStatus are raw ints whose values this class does not interpret.
	 */
	private int allStatus;
	private int shippingStatus;
	private String phoneNumber;
	/**
	 * hasFreightPrice is a string, not a boolean, so readers must compare its text.
	 */
	private String hasFreightPrice;
	private String mainUrl;
	private String shopName;
	private String orderStatus;
	/**
	 * Each boolean flag is false until its setter is called.
	 */
	private boolean groupBuyProduct;
	/**
	 * showDelButton, addRefundShipping, updateReason and cancelRefund are set by callers. This
	 * class never derives them from the status fields.
	 */
	private boolean showDelButton;
	private boolean addRefundShipping;
	private boolean updateReason;
	private boolean cancelRefund;

	public String getRefundId() {
		return refundId;
	}

	public void setRefundId(String refundId) {
		this.refundId = refundId;
	}

	public String getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}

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

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getReQuantity() {
		return reQuantity;
	}

	public void setReQuantity(String reQuantity) {
		this.reQuantity = reQuantity;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public String getExpressNum() {
		return expressNum;
	}

	public void setExpressNum(String expressNum) {
		this.expressNum = expressNum;
	}

	public int getAllStatus() {
		return allStatus;
	}

	public void setAllStatus(int allStatus) {
		this.allStatus = allStatus;
	}

	public int getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(int shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getHasFreightPrice() {
		return hasFreightPrice;
	}

	public void setHasFreightPrice(String hasFreightPrice) {
		this.hasFreightPrice = hasFreightPrice;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public boolean isGroupBuyProduct() {
		return groupBuyProduct;
	}

	public void setGroupBuyProduct(boolean groupBuyProduct) {
		this.groupBuyProduct = groupBuyProduct;
	}

	public boolean isShowDelButton() {
		return showDelButton;
	}

	public void setShowDelButton(boolean showDelButton) {
		this.showDelButton = showDelButton;
	}

	public boolean isAddRefundShipping() {
		return addRefundShipping;
	}

	public void setAddRefundShipping(boolean addRefundShipping) {
		this.addRefundShipping = addRefundShipping;
	}

	public boolean isUpdateReason() {
		return updateReason;
	}

	public void setUpdateReason(boolean updateReason) {
		this.updateReason = updateReason;
	}

	public boolean iscancelRefund() {
		return cancelRefund;
	}

	public void setCancelRefund(boolean cancelRefund) {
		this.cancelRefund = cancelRefund;
	}
}
