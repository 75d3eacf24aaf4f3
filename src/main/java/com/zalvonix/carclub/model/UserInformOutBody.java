/*
 * Describes a paged query: a page number, a count per page and a user id. Only getUid carries a
 * JSON rename, to get_uid, while the two page fields keep their Java property names. Setters
 * return this so the three values can be set in one chain.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 关于消息的请求
 * @see #numberPerPage
 * 		一页多少条
 * @see #pageNumber
 * 		页码
 * @see #uid
 * 		用户id
 * @see #toString()
 * 		转换为字符串
 * */
public class UserInformOutBody {
	
	/**
	 * Both ints default to 0 when unset. No range or sign check is made here, so any int passes
	 * through.
	 */
	private int pageNumber;
	private int numberPerPage;
	private String uid;
	public int getPageNumber() {
		return pageNumber;
	}
	public UserInformOutBody setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}
	public int getNumberPerPage() {
		return numberPerPage;
	}
	public UserInformOutBody setNumberPerPage(int numberPerPage) {
		this.numberPerPage = numberPerPage;
		return this;
	}
	
	@JSONField(name="get_uid")
	public String getUid() {
		return uid;
	}
	/**
	 * Carries no annotation, unlike getUid, which is renamed to get_uid.
	 */
	public UserInformOutBody setUid(String uid) {
		this.uid = uid;
		return this;
	}
	@Override
	public String toString() {
		return "UserInformOutBody [pageNumber=" + pageNumber
				+ ", numberPerPage=" + numberPerPage + ", uid=" + uid + "]";
	}

}
