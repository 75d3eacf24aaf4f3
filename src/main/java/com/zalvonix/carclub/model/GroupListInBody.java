/*
 * Response body holding a list of groups under group_list. GroupSearchInBody extends it to add a
 * total count, so changes here reach search results too.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Group;

import java.util.ArrayList;

public class GroupListInBody extends InBody {
	
	private ArrayList<Group> groupList;

	@JSONField(name="group_list")
	public ArrayList<Group> getGroupList() {
		return groupList;
	}

	@JSONField(name="group_list")
	public void setGroupList(ArrayList<Group> groupList) {
		this.groupList = groupList;
	}
	
}
