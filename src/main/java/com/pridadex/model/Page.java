/*
 * Holds paging numbers (current page, page count and row count) with no check that the page number
 * falls within the page count.
 */
package com.pridadex.model;

public class Page {

	private int pageNo;
	private int pageCount;
	private int rowCount;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
