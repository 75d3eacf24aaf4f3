/*
 * Paging request body for notices, holding a page number, a page size and the get_uid value. That
 * value lives in a field named getUid and is read through getGetUid. Setters return this for
 * chaining.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class InformListOutBody {
	
	private int pageNumber;
	private int numberPerPage;
	private String getUid;
	
	public int getPageNumber() {
		return pageNumber;
	}
	public InformListOutBody setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}
	public int getNumberPerPage() {
		return numberPerPage;
	}
	public InformListOutBody setNumberPerPage(int numberPerPage) {
		this.numberPerPage = numberPerPage;
		return this;
	}
	
	@JSONField(name="get_uid")
	public String getGetUid() {
		return getUid;
	}
	
	@JSONField(name="get_uid")
	public InformListOutBody setGetUid(String getUid) {
		this.getUid = getUid;
		return this;
	}
	
	/**
	 * Text for debugging only; fastjson builds the wire form from the getters.
	 */
	@Override
	public String toString() {
		return "InformListInBody [pageNumber=" + pageNumber
				+ ", numberPerPage=" + numberPerPage + ", getUid=" + getUid
				+ "]";
	}
	
}
