/*
 * Customer summary with avatar, buyer name, phone number, order count, sales amount and the time
 * of the last purchase.
 */
package com.pridadex.model;

public class ManagerCustom {

	private String avatarUrl;
	private String buyerName;
	private String phoneNum;
	private int orderCount;
	/**
	 * Kept as text, so the amount stays exactly as received rather than being rounded as a double
	 * would be.
	 */
	private String saleFund;
	/**
	 * A raw long that reads 0 when unset; any formatting for display is not done here.
	 */
	private long lastBuyDate;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public String getSaleFund() {
		return saleFund;
	}

	public void setSaleFund(String saleFund) {
		this.saleFund = saleFund;
	}

	public long getLastBuyDate() {
		return lastBuyDate;
	}

	public void setLastBuyDate(long lastBuyDate) {
		this.lastBuyDate = lastBuyDate;
	}
}
