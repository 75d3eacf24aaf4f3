/*
 * Paging request body for group lists. The list type is sent as list_type, and the page fields are
 * sent under their property names. InformationListReq also reuses it as its body. Setters chain,
 * and equals and hashCode cover all three fields.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class GroupListOutBody  {

	private String listType;
	private int numberPerPage;
	private int pageNumber;
	
	public int getPageNumber() {
		return pageNumber;
	}

	public GroupListOutBody setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}

	public int getNumberPerPage() {
		return numberPerPage;
	}

	public GroupListOutBody setNumberPerPage(int numberPerPage) {
		this.numberPerPage = numberPerPage;
		return this;
	}

	@JSONField(name="list_type")
	public String getListType() {
		return listType;
	}

	@JSONField(name="list_type")
	public GroupListOutBody setListType(String listType) {
		this.listType = listType;
		return this;
	}

	@Override
	public String toString() {
		return "GroupListOutBody [pageNumber=" + pageNumber
				+ ", numberPerPage=" + numberPerPage + ", listType=" + listType
				+ "]";
	}

	/**
	 * Combines listType, numberPerPage and pageNumber in that order. For example, a null type, 20
	 * per page and page 2 give 31, then 981, then 30413.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((listType == null) ? 0 : listType.hashCode());
		result = prime * result + numberPerPage;
		result = prime * result + pageNumber;
		return result;
	}

	/**
	 * The getClass check makes an instance of any subclass unequal to a plain GroupListOutBody,
	 * even when the fields match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupListOutBody other = (GroupListOutBody) obj;
		if (listType == null) {
			if (other.listType != null)
				return false;
		} else if (!listType.equals(other.listType))
			return false;
		if (numberPerPage != other.numberPerPage)
			return false;
		if (pageNumber != other.pageNumber)
			return false;
		return true;
	}
}
