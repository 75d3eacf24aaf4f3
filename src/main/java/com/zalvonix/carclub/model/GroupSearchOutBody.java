/*
 * Paging request body for group search. The keyword goes out under the searchValue key, while the
 * page fields keep their property names. Each setter returns this for chaining, and with no equals
 * defined, instances compare by identity.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class GroupSearchOutBody  {

	private String keyword;
	private int numberPerPage;
	private int pageNumber;
	

	public int getPageNumber() {
		return pageNumber;
	}

	public GroupSearchOutBody setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}

	public int getNumberPerPage() {
		return numberPerPage;
	}

	public GroupSearchOutBody setNumberPerPage(int numberPerPage) {
		this.numberPerPage = numberPerPage;
		return this;
	}

	@JSONField(name="searchValue")
	public String getKeyword() {
		return keyword;
	}

	@JSONField(name="searchValue")
	public GroupSearchOutBody setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
