/*
 * System notice with title, description, image and template strings, creation and update times as
 * longs, and a read flag.
 */
package com.pridadex.model;

public class MessageSystem {

	private String title;
	private String desc;
	private String imageUrl;
	private String templateUrl;
	private long createDate;
	/**
	 * updateDate is set on its own; nothing here keeps it at or after createDate.
	 */
	private long updateDate;
	/**
	 * Starts false. Under JavaBeans naming the getter isRead maps to a property called read and
	 * the setter setIsRead to one called isRead.
	 */
	private boolean isRead;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
