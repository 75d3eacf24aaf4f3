/*
 * Carries the input for posting a vote: the target group ids and the option texts, on top of the
 * fields inherited from NoticeCreate.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 发布投票的类
 */
public class VoteNoticeCreate extends NoticeCreate{
	private ArrayList<String> gidList;   //公告所属群组ID列表
	/**
	 * One plain string per option, kept in the order of the list and sent under option_content.
	 */
	private ArrayList<String> optionContent;
	
	@JSONField(name="gid_list")
	public ArrayList<String> getGidList() {
		return gidList;
	}
	
	@JSONField(name="gid_list")
	public void setGidList(ArrayList<String> gidList) {
		this.gidList = gidList;
	}
	
	@JSONField(name="option_content")
	public ArrayList<String> getOptionContent() {
		return optionContent;
	}
	
	@JSONField(name="option_content")
	public void setOptionContent(ArrayList<String> optionContent) {
		this.optionContent = optionContent;
	}
	
	
	

}
