/*
 * Serializable holder for one member's profile as parsed by GetMemberResponse and
 * UserProfileActivity and cached in MyApplication.memberMap. UserProfileActivity displays
 * username, avatar, bonuses, vip and phoneNumber, and compares parentHuanId with a viewed huanId
 * to pick the "p" cache key.
 */
package com.easemob.easeui.domain;

import java.io.Serializable;

public class MyMember implements Serializable{
	/**
	 * Read by isParent() and written by setIsParent(), so the accessor pair does not follow the
	 * usual name pattern.
	 */
	private boolean isParent;

	/**
	 * Shown on the profile page as the shop level; shopnum is not.
	 */
	private String vip;
    /**
     * When this equals a viewed user's huanId, that user's record is cached under "p" instead.
     */
    private String parentHuanId;

	private String username;
	private String shopnum;
	private String holdbonus;
	private String monthlybonus;
	/**
	 * A non-empty value is what makes a cached member count as complete; an empty or null value
	 * sends UserProfileActivity back to the server.
	 */
	private String accumulativebonus;
	private String avatarurl;
	private String intro;
	private String huanid;

	private String templateUrl;
	/**
	 * Dialled from the profile's phone row, but only when it is non-empty.
	 */
	private String phoneNumber;

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * The only numeric member field; it defaults to 0 when the data omits it.
	 */
	private int teamsize;

	public boolean isParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public int getTeamsize() {
		return teamsize;
	}

	public void setTeamsize(int teamsize) {
		this.teamsize = teamsize;
	}


	public String getParentHuanId() {
		return parentHuanId;
	}

	public void setParentHuanId(String parentHuanId) {
		this.parentHuanId = parentHuanId;
	}


	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getShopnum() {
		return shopnum;
	}

	public void setShopnum(String shopnum) {
		this.shopnum = shopnum;
	}

	public String getHoldbonus() {
		return holdbonus;
	}

	public void setHoldbonus(String holdbonus) {
		this.holdbonus = holdbonus;
	}

	public String getMonthlybonus() {
		return monthlybonus;
	}

	public void setMonthlybonus(String monthlybonus) {
		this.monthlybonus = monthlybonus;
	}

	public String getAccumulativebonus() {
		return accumulativebonus;
	}

	public void setAccumulativebonus(String accumulativebonus) {
		this.accumulativebonus = accumulativebonus;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getHuanid() {
		return huanid;
	}

	public void setHuanid(String huanid) {
		this.huanid = huanid;
	}

}
