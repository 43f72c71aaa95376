/*
 * Data holder for one withdrawal entry: pay type and withdrawal status names as strings, a
 * creation time as a long and an amount as a string, each with a getter and setter.
 */
package com.pridadex.model;

public class RevenueWithdraw {

	private String payTypeName;
	private String withdrawalStatusName;
	private long createDate;
	private String amount;

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getWithdrawalStatusName() {
		return withdrawalStatusName;
	}

	public void setWithdrawalStatusName(String withdrawalStatusName) {
		this.withdrawalStatusName = withdrawalStatusName;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
