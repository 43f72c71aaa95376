/*
 * Data holder for a product's copy entry: ids, a logo link, text content, a list of image links
 * and a defaultCopywrite flag. MyProductItem.setData reads its logo, content and image list to
 * fill a view.
 */
package com.pridadex.model;

import java.util.ArrayList;

public class ProductSource {

	private String id;
	private String productId;
	private String logo;
	private String content;
	/**
	 * The getter returns this same list object, so changes a caller makes to it also show in this
	 * bean.
	 */
	private ArrayList<String> imageList;
	private boolean defaultCopywrite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public boolean isDefaultCopywrite() {
		return defaultCopywrite;
	}

	public void setDefaultCopywrite(boolean defaultCopywrite) {
		this.defaultCopywrite = defaultCopywrite;
	}
}
