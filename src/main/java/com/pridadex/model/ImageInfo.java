/*
 * Holds an image url, a name and a page url. The one-argument constructor sets only url and leaves
 * name and pageUrl null until they are set.
 */
package com.pridadex.model;

public class ImageInfo {

	private String url;
	private String name;
	private String pageUrl;

	public ImageInfo() {
	}

	public ImageInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
