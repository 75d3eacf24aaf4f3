/*
 * Holds the banner list read from the JSON key bannar_list, as an ArrayList of BannerInfo on top
 * of InBody.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.BannerInfo;

import java.util.ArrayList;

public class SquareBannerInBody extends InBody{

	/**
	 * Stays null when bannar_list is absent, so check it before iterating.
	 */
	private ArrayList<BannerInfo> banner;

	@JSONField(name="bannar_list")
	public ArrayList<BannerInfo> getBanner() {
		return banner;
	}

	@JSONField(name="bannar_list")
	public void setBanner(ArrayList<BannerInfo> banner) {
		this.banner = banner;
	}
	
}
