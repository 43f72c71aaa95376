/*
 * Share message entry that ties a title and copy text to a product by id and name. It adds two
 * image strings, a status name, activation and start times, a fund amount, a count of available
 * shares, and two flags. No field is derived from another, so statusName is not kept in step with
 * the times or flags here.
 */
package com.pridadex.model;

public class MessageShare {

	private String id;
	private String title;
	private String productName;
	private String productId;
	private String mainUrl;
	private String imgUrl;
	/**
	 * Holds the copy text itself as a single String, unlike the Copywrite model, which carries a
	 * title, content and images.
	 */
	private String copywrite;
	private String statusName;
	/**
	 * Both times are longs that read 0 when absent, so a caller comparing them with a clock sees
	 * an unset time as the earliest possible value.
	 */
	private long activateTime;
	private long startTime;
	/**
	 * The fund amount is text and needs parsing before any arithmetic.
	 */
	private String fund;
	/**
	 * A plain int count that defaults to 0 when absent; this class never decrements it.
	 */
	private int availableShare;
	private boolean remind;
	private boolean shopArchived;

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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCopywrite() {
		return copywrite;
	}

	public void setCopywrite(String copywrite) {
		this.copywrite = copywrite;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public long getActivateTime() {
		return activateTime;
	}

	public void setActivateTime(long activateTime) {
		this.activateTime = activateTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getFund() {
		return fund;
	}

	public void setFund(String fund) {
		this.fund = fund;
	}

	public int getAvailableShare() {
		return availableShare;
	}

	public void setAvailableShare(int availableShare) {
		this.availableShare = availableShare;
	}

	public boolean isRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	public boolean isShopArchived() {
		return shopArchived;
	}

	public void setShopArchived(boolean shopArchived) {
		this.shopArchived = shopArchived;
	}
}
