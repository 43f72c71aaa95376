/*
 * Serializable order record holding its number, type, creation time and product lines, with
 * totals, shipping status, the receiver's name, phone and address split into province, city,
 * district and detail, plus an express code and a delivery number. The accessors only read and
 * write fields. Nothing here computes or checks totalProductNum or totalPrice against
 * productItems.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagerOrder implements Serializable {

	private String id;
	private String orderNum;
	/**
	 * orderType and shippingStatus are bare int codes, with no constants or validation in this
	 * class; an unset value reads as 0.
	 */
	private int orderType;
	private long createDate;
	/**
	 * Declared as an ArrayList of ManagerProductItem, which is also Serializable, so an order and
	 * its lines serialize together. A null list is stored as given.
	 */
	private ArrayList<ManagerProductItem> productItems;
	private int totalProductNum;
	/**
	 * The amount is text, so arithmetic needs a parse first; for example "12.50" becomes 12.50
	 * through new BigDecimal.
	 */
	private String totalPrice;
	private int shippingStatus;
	private String receiveUserName;
	private String receivePhoneNum;
	private String province;
	private String city;
	private String district;
	/**
	 * The full address is province, city and district followed by this detail part, each stored as
	 * its own field.
	 */
	private String receiveDetailAddress;
	private String expressCode;
	/**
	 * The express code and delivery number are separate strings; neither is checked against the
	 * other here.
	 */
	private String deliveryNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public ArrayList<ManagerProductItem> getProductItems() {
		return productItems;
	}

	public void setProductItems(ArrayList<ManagerProductItem> productItems) {
		this.productItems = productItems;
	}

	public int getTotalProductNum() {
		return totalProductNum;
	}

	public void setTotalProductNum(int totalProductNum) {
		this.totalProductNum = totalProductNum;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(int shippingStatus) {
		this.shippingStatus = shippingStatus;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getReceiveDetailAddress() {
		return receiveDetailAddress;
	}

	public void setReceiveDetailAddress(String receiveDetailAddress) {
		this.receiveDetailAddress = receiveDetailAddress;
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
}
