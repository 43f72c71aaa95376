/*
 * Plain data holder for one report entry: a title, product and category names, a conclusion text,
 * an int count and a creation time. Each value sits in a private field with a getter and a setter,
 * and nothing checks the values set.
 */
package com.pridadex.model;

public class OfficerReport {

	private String id;
	private String title;
	private String productName;
	private String categoryName;
	private String conclusion;
	private int reportCount;
	/**
	 * Held as a raw long with no unit or range check, so the setter accepts any value, including
	 * zero or negatives.
	 */
	private long createDate;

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

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public int getReportCount() {
		return reportCount;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
}
