/*
 * Mutable bean for one bank account entry: holder name, account number and type, bank, branch with
 * its province and city, two logo strings, and a default flag. It has only the implicit
 * no-argument constructor and plain accessors, so it is filled field by field.
 */
package com.pridadex.model;

public class BankInfo {

	private String id;
	private String name;
	/**
	 * Kept as a String, so an account number with leading zeros such as 0012 keeps them; a numeric
	 * type would drop them.
	 */
	private String accountNum;
	private String accountType;
	private String bankName;
	private String branchName;
	private String province;
	private String city;
	private String minLogo;
	private String maxLogo;
	private boolean isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMinLogo() {
		return minLogo;
	}

	public void setMinLogo(String minLogo) {
		this.minLogo = minLogo;
	}

	public String getMaxLogo() {
		return maxLogo;
	}

	public void setMaxLogo(String maxLogo) {
		this.maxLogo = maxLogo;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Under JavaBeans naming, the getter isDefault maps to a property called default, while this
	 * setter maps to one called isDefault. Tools that pair accessors by that convention therefore
	 * see two separate properties.
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
