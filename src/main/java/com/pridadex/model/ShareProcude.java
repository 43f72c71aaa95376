/*
 * Holds share values set only through the constructor, since there are no setters: title, content,
 * shop name, product id, avatar link, copywrite text, url and product name.
 */
package com.pridadex.model;

public class ShareProcude {

	private String title;
	private String content;
	private String shopName;
	private String productId;
	private String avatarUrl;
	private String copywrite;
	private String url;
	private String productName;

	/**
	 * Arguments are stored in the order given. Two adjacent String parameters swapped at a call
	 * site still compile, so callers must match this order.
	 */
	public ShareProcude(String title, String content, String shopName, String productId, String avatarUrl,
			String copywrite, String url, String productName) {
		this.title = title;
		this.content = content;
		this.shopName = shopName;
		this.productId = productId;
		this.avatarUrl = avatarUrl;
		this.copywrite = copywrite;
		this.url = url;
		this.productName = productName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getProductId() {
		return productId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCopywrite() {
		return copywrite;
	}

	public String getUrl() {
		return url;
	}

	public String getProductName() {
		return productName;
	}
}
