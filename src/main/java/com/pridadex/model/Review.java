/*
 * Holds one review entry: main image link, product and item names, review text and a rating.
 */
package com.pridadex.model;

public class Review {

	private String mainUrl;
	private String productName;
	private String itemName;
	private String reviewText;
	/**
	 * Float rating with no range check; any value, negative or NaN, is stored as given.
	 */
	private float rating;

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getReviewText() {
		return reviewText;
	}

	public void setReviewText(String reviewText) {
		this.reviewText = reviewText;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}
}
