/*
 * Holds one agent's profile and fund totals as a plain serializable bean: each private field is
 * read and written only through its own getter and setter, with no checks, derived values or state
 * shared between them.
 */
package com.pridadex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or removing a field changes it.
 */
public class AgentInCome implements Serializable{

	private String shopId;

	private String name;

	private boolean isVIP;

	private String phone;

	private int childNum;

	private String avatarUrl;

	private int totalFund;

	private int monthTotalFund;

	/**
	 * Held as an int here but as a double in AgentInfo, so copying a value from AgentInfo needs a
	 * cast that drops the fraction.
	 */
	private int totalHoldFund;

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

	public void setTotalHoldFund(int totalHoldFund){
		this.totalHoldFund = totalHoldFund;
	}

	public int getTotalHoldFund(){
		return this.totalHoldFund;
	}
}
