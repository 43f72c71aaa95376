/*
 * Serializable value holder for six text fields and three flags, each read and written only
 * through its own getter and setter, with no checks on what is stored.
 */
package com.pridadex.model;

import java.io.Serializable;

public class VAct implements Serializable{
	private String id,title,templateUrl,imgUrl,intro,activateTime;
	/**
	 * These flags start as false and the text fields as null until their setters run, so an object
	 * filled only in part reads as not full, not joined and not in progress.
	 */
	private boolean full,selfJoined,inProgress;
	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setFull(boolean full) {
		this.full = full;
	}
	public void setSelfJoined(boolean selfJoined) {
		this.selfJoined = selfJoined;
	}
	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setActivateTime(String activateTime) {
		this.activateTime = activateTime;
	}
	public String getTemplateUrl() {
		return templateUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public boolean isFull() {
		return full;
	}
	public boolean isSelfJoined() {
		return selfJoined;
	}
	public boolean isInProgress() {
		return inProgress;
	}
	public String getIntro() {
		return intro;
	}
	public String getActivateTime() {
		return activateTime;
	}
}
