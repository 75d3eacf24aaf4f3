/*
 * Extends the shared notice fields with the vote's options, the groups it belongs to, the maximum
 * number of choices and an option id under my_option_id, each bound to its own snake_case key.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class VoteNotice extends NoticeBase {
	/**
	 * An int, so it reads 0 when max_vote_num is absent; nothing here checks it against the size
	 * of optionList.
	 */
	private int maxVoteNum; // 最大可投票数
	private ArrayList<Option> optionList;
	private ArrayList<Group> groupInfoList;
	/**
	 * A single string holding one option id.
	 */
	private String myOptionId;
	
	@JSONField(name = "group_info_list")
	public ArrayList<Group> getGroupInfoList() {
		return groupInfoList;
	}

	@JSONField(name = "group_info_list")
	public void setGroupInfoList(ArrayList<Group> groupInfoList) {
		this.groupInfoList = groupInfoList;
	}

	@JSONField(name = "my_option_id")
	public String getMyOptionId() {
		return myOptionId;
	}

	@JSONField(name = "my_option_id")
	public void setMyOptionId(String myOptionId) {
		this.myOptionId = myOptionId;
	}

	@JSONField(name = "max_vote_num")
	public int getMaxVoteNum() {
		return maxVoteNum;
	}

	@JSONField(name = "max_vote_num")
	public void setMaxVoteNum(int maxVoteNum) {
		this.maxVoteNum = maxVoteNum;
	}

	
	@JSONField(name = "option_list")
	public ArrayList<Option> getOptionList() {
		return optionList;
	}
	
	@JSONField(name = "option_list")
	public void setOptionList(ArrayList<Option> optionList) {
		this.optionList = optionList;
	}

}
