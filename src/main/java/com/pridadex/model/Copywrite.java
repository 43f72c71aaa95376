/*
 * Serializable bean for one piece of copy: title, text content, icon and logo strings, an
 * activation time that is already text, a list of image strings, and three flags. The list is
 * declared as ArrayList, which is itself serializable, so the whole object can go through Java
 * serialization as long as the list is null or holds Strings.
 */
package com.pridadex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Copywrite implements Serializable {

	private String title;
	private String content;
	private String icon;
	private String logo;
	/**
	 * Already a String, unlike the long timestamps in other models, so no date formatting happens
	 * here.
	 */
	private String activateTimeToString;
	private ArrayList<String> imageList;
	private boolean hot;
	private boolean reserve;
	/**
	 * All three flags default to false when unset.
	 */
	private boolean groupBuyProduct;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getActivateTimeToString() {
		return activateTimeToString;
	}

	public void setActivateTimeToString(String activateTimeToString) {
		this.activateTimeToString = activateTimeToString;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public boolean isReserve() {
		return reserve;
	}

	public void setReserve(boolean reserve) {
		this.reserve = reserve;
	}

	public boolean isGroupBuyProduct() {
		return groupBuyProduct;
	}

	public void setGroupBuyProduct(boolean groupBuyProduct) {
		this.groupBuyProduct = groupBuyProduct;
	}
}
