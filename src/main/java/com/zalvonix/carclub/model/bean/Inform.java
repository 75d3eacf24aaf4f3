/*
 * Holds one notice: its id, content text, creation time, image list and notice type, plus the
 * attached group and user records. Every setter returns this, so calls can be chained while
 * building an instance. The JSONField names on each getter and setter pair map the camel-case
 * properties to snake_case keys such as create_time, img_list and group_info, while nid and
 * content keep their own names.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class Inform {
	private int nid;
	/**
	 * 活动内容
	 */
	private String content;
	/**
	 * Kept as a plain string; no date parsing or formatting happens here.
	 */
	private String createTime;
	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * this object.
	 */
	private ArrayList<String> imgList;
	/**
	 * 通告类型
	 */
	private String informType;
	
	/** 群信息 */
    private Group groupInfo;
    /**
	 * 用户信息
	 */
	private User userInfo;
	
	public int getNid() {
		return nid;
	}
	public Inform setNid(int nid) {
		this.nid = nid;
		return this;
	}
	public String getContent() {
		return content;
	}
	public Inform setContent(String content) {
		this.content = content;
		return this;
	}
	
	@JSONField(name = "create_time")
	public String getCreateTime() {
		return createTime;
	}
	@JSONField(name = "create_time")
	public Inform setCreateTime(String createTime) {
		this.createTime = createTime;
		return this;
	}
	@JSONField(name = "img_list")
	public ArrayList<String> getImgList() {
		return imgList;
	}
	@JSONField(name = "img_list")
	public Inform setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
		return this;
	}
	@JSONField(name = "inform_type")
	public String getInformType() {
		return informType;
	}
	@JSONField(name = "inform_type")
	public Inform setInformType(String informType) {
		this.informType = informType;
		return this;
	}
    @JSONField(name = "group_info")
    public Group getGroupInfo() {
        return groupInfo;
    }
    
    @JSONField(name = "group_info")
    public Inform setGroupInfo(Group groupInfo) {
        this.groupInfo = groupInfo;
        return this;
    }
	@JSONField(name = "user_info")
	public User getUserInfo() {
		return userInfo;
	}
	@JSONField(name = "user_info")
	public Inform setUserInfo(User userInfo) {
		this.userInfo = userInfo;
		return this;
	}
}
