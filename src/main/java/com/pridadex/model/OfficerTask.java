/*
 * Mutable bean for one task entry: display text, image and template links, an int seat count, an
 * int status, start and end times as longs, a participation flag and a token string. Every value
 * is reached through a plain getter and setter.
 */
package com.pridadex.model;

public class OfficerTask {

	private String id;
	private String title;
	private String imgUrl;
	private String intro;
	private String templateUrl;
	private int lastSeat;
	/**
	 * Raw int status. No code here maps its values to meanings, so whatever is set is returned
	 * unchanged.
	 */
	private int activityStatus;
	/**
	 * Start and end are independent longs, and nothing checks that the start comes before the end.
	 */
	private long startDate;
	private long endDate;
	private boolean participate;
	private String token;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}

	public int getLastSeat() {
		return lastSeat;
	}

	public void setLastSeat(int lastSeat) {
		this.lastSeat = lastSeat;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public boolean isParticipate() {
		return participate;
	}

	public void setParticipate(boolean participate) {
		this.participate = participate;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
