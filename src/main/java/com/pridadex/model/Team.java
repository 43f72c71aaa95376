/*
 * Holds one entry of avatar link, user name and bonusfund, the last kept as a string, each with a
 * plain getter and setter.
 */
package com.pridadex.model;

public class Team {

	private String avatarUrl;
	private String userName;
	private String bonusfund;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBonusfund() {
		return bonusfund;
	}

	public void setBonusfund(String bonusfund) {
		this.bonusfund = bonusfund;
	}
}
