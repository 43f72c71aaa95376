/*
 * Holds one purchasable entry: main image link, name, size as text and an int inventory, with
 * plain getters and setters and no bounds check on the inventory.
 */
package com.pridadex.model;

public class Purchase {

	private String mainUrl;
	private String name;
	private String size;
	private int inventory;

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}
}
