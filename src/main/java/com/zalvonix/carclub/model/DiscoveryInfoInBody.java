/*
 * Response body for the discovery page, holding a gid, a key city, one key brand and three lists:
 * hot groups, hot articles and hot weekly articles. Each keyed field is bound by the JSONField
 * name on its getter and setter. The gid field has no annotation, so it uses its property name.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Article;
import com.zalvonix.carclub.model.bean.BrandDetail;
import com.zalvonix.carclub.model.bean.Group;

import java.util.ArrayList;

public class DiscoveryInfoInBody extends InBody {
	
	private String gid;
	private String keyCity;
	/**
	 * Reuses the BrandDetail bean from the brand list response, but here as a single object rather
	 * than a list.
	 */
	private BrandDetail keyBrand;
	private ArrayList<Group> hotGroupList;
	private ArrayList<Article> hotInfoList;
	private ArrayList<Article> hotWeekList;
	
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	@JSONField(name="key_city")
	public String getKeyCity() {
		return keyCity;
	}

	@JSONField(name="key_city")
	public void setKeyCity(String keyCity) {
		this.keyCity = keyCity;
	}

	@JSONField(name="key_brand")
	public BrandDetail getKeyBrand() {
		return keyBrand;
	}

	@JSONField(name="key_brand")
	public void setKeyBrand(BrandDetail keyBrand) {
		this.keyBrand = keyBrand;
	}

	@JSONField(name="hot_group_list")
	public ArrayList<Group> getHotGroupList() {
		return hotGroupList;
	}
	
	/**
	 * The JSONField name, not the method name, binds this setter to hot_group_list, so that key
	 * still fills hotGroupList.
	 */
	@JSONField(name="hot_group_list")
	public void setHotGroupLiat(ArrayList<Group> hotGroupLiat) {
		this.hotGroupList = hotGroupLiat;
	}
	
	@JSONField(name="hot_information_list")
	public ArrayList<Article> getHotInfoList() {
		return hotInfoList;
	}

	@JSONField(name="hot_information_list")
	public void setHotInfoList(ArrayList<Article> hotInfoList) {
		this.hotInfoList = hotInfoList;
	}

	@JSONField(name="hot_weekly_list")
	public ArrayList<Article> getHotWeekList() {
		return hotWeekList;
	}

	@JSONField(name="hot_weekly_list")
	public void setHotWeekList(ArrayList<Article> hotWeekList) {
		this.hotWeekList = hotWeekList;
	}

}
