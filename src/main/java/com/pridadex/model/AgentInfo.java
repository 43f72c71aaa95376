/*
 * Carries an agent's profile and fund totals in mutable fields, each read and written only through
 * its accessor pair with no validation or derived values; it mirrors the fields of AgentInCome and
 * adds huanId.
 */
package com.pridadex.model;

/**
 * Does not implement Serializable, unlike AgentInCome, so it cannot be passed where a Serializable
 * is required.
 */
public class AgentInfo {

	private String shopId;

	private String name;

	private boolean isVIP;

	private String phone;

	private int childNum;

	private String avatarUrl;

	private int totalFund;

	private int monthTotalFund;

	/**
	 * A double, so fractional totals survive, while the int fund fields beside it hold whole
	 * numbers only.
	 */
	private double totalHoldFund;

	private String huanId;

	public void setShopId(String shopId){
		this.shopId = shopId;
	}

	public String getShopId(){
		return this.shopId;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	/**
	 * Accessors named setIsVIP and getIsVIP give a bean property called isVIP, not VIP.
	 */
	public void setIsVIP(boolean isVIP){
		this.isVIP = isVIP;
	}

	public boolean getIsVIP(){
		return this.isVIP;
	}

	public void setPhone(String phone){
		this.phone = phone;
	}

	public String getPhone(){
		return this.phone;
	}

	public void setChildNum(int childNum){
		this.childNum = childNum;
	}

	public int getChildNum(){
		return this.childNum;
	}

	public void setAvatarUrl(String avatarUrl){
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl(){
		return this.avatarUrl;
	}

	public void setTotalFund(int totalFund){
		this.totalFund = totalFund;
	}

	public int getTotalFund(){
		return this.totalFund;
	}

	public void setMonthTotalFund(int monthTotalFund){
		this.monthTotalFund = monthTotalFund;
	}

	public int getMonthTotalFund(){
		return this.monthTotalFund;
	}

	public void setTotalHoldFund(double totalHoldFund){
		this.totalHoldFund = totalHoldFund;
	}

	public double getTotalHoldFund(){
		return this.totalHoldFund;
	}

	public String getHuanId() {
		return huanId;
	}

	public void setHuanId(String huanId) {
		this.huanId = huanId;
	}
}
