/*
 * Personal message with a title, content and a creation date. The date is kept as a String, so it
 * is shown as given and not formatted from a timestamp.
 */
package com.pridadex.model;

public class MessagePersonal {

	private String title;
	private String content;
	private String createDate;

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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
