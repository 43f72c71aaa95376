/*
 * Serializable record of an activity entry: name, title, address, contact phone, QQ and email,
 * sign, start and end times as longs, a template string, and delivery details made of express
 * code, delivery number, receiver name and receiver phone. Every field is a String or a long, so
 * the whole object goes through Java serialization with no further requirements.
 */
package com.pridadex.model;

import java.io.Serializable;

public class MyActivity implements Serializable {

	private String name;
	private String title;
	private String address;
	private String phone;
	private String qq;
	private String email;
	/**
	 * Three separate long times that default to 0. Nothing here checks that startDate comes before
	 * endDate or how signDate relates to either.
	 */
	private long signDate;
	private long startDate;
	private long endDate;
	/**
	 * A plain String with no parsing or validation in this class.
	 */
	private String templateUrl;
	/**
	 * These four delivery fields repeat names used in ManagerOrder and MyOrder, but as separate
	 * fields with no shared type, so a change to one model does not carry over to the others.
	 */
	private String expressCode;
	private String deliveryNum;
	private String receiveUserName;
	private String receivePhoneNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getSignDate() {
		return signDate;
	}

	public void setSignDate(long signDate) {
		this.signDate = signDate;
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

	public String getTemplateUrl() {
		return templateUrl;
	}

	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}

	public String getExpressCode() {
		return expressCode;
	}

	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}

	public String getDeliveryNum() {
		return deliveryNum;
	}

	public void setDeliveryNum(String deliveryNum) {
		this.deliveryNum = deliveryNum;
	}

	public String getReceiveUserName() {
		return receiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}

	public String getReceivePhoneNum() {
		return receivePhoneNum;
	}

	public void setReceivePhoneNum(String receivePhoneNum) {
		this.receivePhoneNum = receivePhoneNum;
	}
}
