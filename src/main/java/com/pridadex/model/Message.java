/*
 * Holds a date and a title for each of five message kinds (system, remind, order, earn, share),
 * each pair set through its own accessors. Nothing keeps a date and its title in step, so code
 * updating one kind sets both separately.
 */
package com.pridadex.model;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so adding a field changes the computed version
 * and older serialized copies no longer read back.
 */
public class Message implements Serializable {

	/**
	 * Dates are kept as long values; 0 cannot be told apart from "no
	 * message" in this class.
	 */
	private long systemDate;

	private String systemTitle;
	
	/**
	 * Like the other dates, 0 until set; the titles stay null until set, so display code must
	 * handle null.
	 */
	private long remindDate;

	private String remindTitle;

	private long orderDate;

	private String orderTitle;

	private long earnDate;

	private String earnTitle;

	private long shareDate;

	private String shareTitle;

	public long getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(long remindDate) {
		this.remindDate = remindDate;
	}

	public String getRemindTitle() {
		return remindTitle;
	}

	public void setRemindTitle(String remindTitle) {
		this.remindTitle = remindTitle;
	}

	public String getSystemTitle() {
		return systemTitle;
	}

	public void setSystemTitle(String systemTitle) {
		this.systemTitle = systemTitle;
	}

	public long getSystemDate() {
		return systemDate;
	}

	public void setSystemDate(long systemDate) {
		this.systemDate = systemDate;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public long getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}

	public String getEarnTitle() {
		return earnTitle;
	}

	public void setEarnTitle(String earnTitle) {
		this.earnTitle = earnTitle;
	}

	public long getEarnDate() {
		return earnDate;
	}

	public void setEarnDate(long earnDate) {
		this.earnDate = earnDate;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public long getShareDate() {
		return shareDate;
	}

	public void setShareDate(long shareDate) {
		this.shareDate = shareDate;
	}
}
