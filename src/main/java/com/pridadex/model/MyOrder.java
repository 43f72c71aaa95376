/*
 * Serializable buyer-side order holding its identity, type and status, payment way, and creation,
 * auto-cancel and auto-receipt times. It also carries the product count and prices, the receiver's
 * address, express details with an expressInfo object, the group-buy sponsor and status, an
 * overtime status, a refund count, review and checked flags, and product items grouped as Shop
 * objects. It only stores values; times, totals and statuses are not derived from one another
 * here. checked is an ordinary field, so a mark set on an order object stays with that object,
 * through serialization as well.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.util.List;

public class MyOrder implements Serializable {

	private String id;
	private String orderNum;
	private int orderType;
	/**
	 * orderStatus is a String while orderType, groupBuyStatus and overtimeStatus are int codes, so
	 * the status is compared with equals and the codes with ==.
	 */
	private String orderStatus;
	private String payWay;
	private long createDate;
	/**
	 * Both auto times are longs that default to 0 when absent; nothing here compares them with
	 * createDate.
	 */
	private long autoCancelDate;
	private long autoReceiptDate;
	private int totalProductNum;
	private String totalPrice;
	/**
	 * Kept apart from totalPrice as separate text. Whether the total already includes freight is
	 * not decided here, and adding the two needs parsing first.
	 */
	private String freightPrice;
	private String receiveUserName;
	private String receivePhoneNum;
	private String province;
	private String city;
	private String district;
	private String receiveDetailAddress;
	private String expressCode;
	private String deliveryNum;
	/**
	 * An object, not a String. Java serialization of this order fails with
	 * NotSerializableException if a non-null expressInfo's class is not Serializable.
	 */
	private ProductPostItem expressInfo;
	private String groupBuySponsorId;
	private int groupBuyStatus;
	private int overtimeStatus;
	/**
	 * A plain int count that reads 0 when unset; this class does not tie it to the refund statuses
	 * of the items.
	 */
	private int reFundcount;
	/**
	 * The getter isReviewed and the setter setIsReviewed follow the same split naming as isDefault
	 * in BankInfo, so JavaBeans tools see them as the properties reviewed and isReviewed.
	 */
	private boolean isReviewed;
	private boolean checked;
	/**
	 * Declared as List, so serializing this order needs both the concrete list class and every
	 * Shop in it to be serializable. A null list serializes without trouble.
	 */
	private List<Shop> productItems;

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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getAutoCancelDate() {
		return autoCancelDate;
	}

	public void setAutoCancelDate(long autoCancelDate) {
		this.autoCancelDate = autoCancelDate;
	}

	public long getAutoReceiptDate() {
		return autoReceiptDate;
	}

	public void setAutoReceiptDate(long autoReceiptDate) {
		this.autoReceiptDate = autoReceiptDate;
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

	public String getFreightPrice() {
		return freightPrice;
	}

	public void setFreightPrice(String freightPrice) {
		this.freightPrice = freightPrice;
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

	public ProductPostItem getExpressInfo() {
		return expressInfo;
	}

	public void setExpressInfo(ProductPostItem expressInfo) {
		this.expressInfo = expressInfo;
	}

	public String getGroupBuySponsorId() {
		return groupBuySponsorId;
	}

	public void setGroupBuySponsorId(String groupBuySponsorId) {
		this.groupBuySponsorId = groupBuySponsorId;
	}

	public int getGroupBuyStatus() {
		return groupBuyStatus;
	}

	public void setGroupBuyStatus(int groupBuyStatus) {
		this.groupBuyStatus = groupBuyStatus;
	}

	public int getOvertimeStatus() {
		return overtimeStatus;
	}

	public void setOvertimeStatus(int overtimeStatus) {
		this.overtimeStatus = overtimeStatus;
	}

	public int getReFundcount() {
		return reFundcount;
	}

	public void setReFundcount(int reFundcount) {
		this.reFundcount = reFundcount;
	}

	public boolean isReviewed() {
		return isReviewed;
	}

	public void setIsReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<Shop> getProductItems() {
		return productItems;
	}

	public void setProductItems(List<Shop> productItems) {
		this.productItems = productItems;
	}
}
