/*
 * Detail view of a vote notice: the comment and answer lists from NoticeDetail plus the chosen
 * option id, the option list, the groups and a string notice_type. noticeTpye and groupListInfo
 * are bound by annotation to notice_type and group_info_list, so the JSON keys do not follow the
 * Java names.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class VoteNoticeDetail  extends NoticeDetail{
	private String myOptionId;
	private String noticeTpye;
	
	private ArrayList<Group> groupListInfo;
	private ArrayList<Option> optionList; 
	
	/**
	 * Here notice_type is a String, while Notice reads the same key as an int.
	 */
	@JSONField(name="notice_type")
	public String getNoticeTpye() {
		return noticeTpye;
	}
	
	@JSONField(name="notice_type")
	public void setNoticeTpye(String noticeTpye) {
		this.noticeTpye = noticeTpye;
	}
	
	@JSONField(name="my_option_id")
	public String getMyOptionId() {
		return myOptionId;
	}
	
	@JSONField(name="my_option_id")
	public void setMyOptionId(String myOptionId) {
		this.myOptionId = myOptionId;
	}
	
	@JSONField(name="option_list")
	public ArrayList<Option> getOptionList() {
		return optionList;
	}
	
	@JSONField(name="option_list")
	public void setOptionList(ArrayList<Option> optionList) {
		this.optionList = optionList;
	}
	
	@JSONField(name="group_info_list")
	public ArrayList<Group> getGroupListInfo() {
		return groupListInfo;
	}
	
	@JSONField(name="group_info_list")
	public void setGroupListInfo(ArrayList<Group> groupListInfo) {
		this.groupListInfo = groupListInfo;
	}
	
	
	
	
	
	

}
