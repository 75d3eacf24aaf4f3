/*
 * Response body wrapping a single Group read from the group_detail key; it stays null if the
 * payload omits that key.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Group;

public class GroupInfoInBody extends InBody {
	
	private Group group;

	@JSONField(name="group_detail")
	public Group getGroup() {
		return group;
	}

	@JSONField(name="group_detail")
	public void setGroup(Group group) {
		this.group = group;
	}
}
