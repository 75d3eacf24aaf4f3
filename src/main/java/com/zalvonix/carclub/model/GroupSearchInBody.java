/*
 * Group list response extended with a total_row count, read into totalCount alongside the
 * inherited group_list.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class GroupSearchInBody extends GroupListInBody {
	
	private int totalCount;

	@JSONField(name="total_row")
	public int getTotalCount() {
		return totalCount;
	}

	@JSONField(name="total_row")
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
