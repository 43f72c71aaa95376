/*
 * Data holder for one bill entry: an int bonus level, the buyer's avatar link and name, a fund
 * type name, a fund date as a long and the fund itself as a string, each with plain getters and
 * setters.
 */
package com.pridadex.model;

public class RevenueBill {

	private int bonusLevel;
	private String buyerAvatarUrl;
	private String buyerName;
	private String fundTypeName;
	private long fundDate;
	/**
	 * fund is text, so any sum over bills needs parsing first.
	 */
	private String fund;

	public int getBonusLevel() {
		return bonusLevel;
	}

	public void setBonusLevel(int bonusLevel) {
		this.bonusLevel = bonusLevel;
	}

	public String getBuyerAvatarUrl() {
		return buyerAvatarUrl;
	}

	public void setBuyerAvatarUrl(String buyerAvatarUrl) {
		this.buyerAvatarUrl = buyerAvatarUrl;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getFundTypeName() {
		return fundTypeName;
	}

	public void setFundTypeName(String fundTypeName) {
		this.fundTypeName = fundTypeName;
	}

	public long getFundDate() {
		return fundDate;
	}

	public void setFundDate(long fundDate) {
		this.fundDate = fundDate;
	}

	public String getFund() {
		return fund;
	}

	public void setFund(String fund) {
		this.fund = fund;
	}
}
