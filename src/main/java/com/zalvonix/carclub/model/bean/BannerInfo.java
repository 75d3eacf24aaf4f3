/*
 * Maps one banner record from JSON through fastjson. The annotated accessors bind bid, img, url
 * and type to the snake_case keys named on them, while nid and title keep their own property names
 * as keys.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerInfo {
	// "square_banner_id": "42",
	// "link_type": "1",

	private String bid ;
	private String nid ;
	private String title;
	private String img ;
	private String url ;
	/**
	 * Holds link_type as an int, and stays at the default 0 when that key is absent.
	 */
	private int type ;

	@JSONField(name = "square_banner_id")
	public String getBid() {
		return bid;
	}
	@JSONField(name = "square_banner_id")
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@JSONField(name = "banner_img")
	public String getImg() {
		return img;
	}
	@JSONField(name = "banner_img")
	public void setImg(String img) {
		this.img = img;
	}
	@JSONField(name = "link_url")
	public String getUrl() {
		return url;
	}
	@JSONField(name = "link_url")
	public void setUrl(String url) {
		this.url = url;
	}
	@JSONField(name = "link_type")
	public int getType() {
		return type;
	}
	@JSONField(name = "link_type")
	public void setType(int type) {
		this.type = type;
	}

}
