/*
 * Three strings (name, level and totalFund), each with a getter and setter. level and totalFund
 * are text, so numeric sorting or sums need parsing first.
 */
package com.pridadex.model;

public class RevenueTop {

	private String name;
	private String level;
	private String totalFund;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTotalFund() {
		return totalFund;
	}

	public void setTotalFund(String totalFund) {
		this.totalFund = totalFund;
	}
}
