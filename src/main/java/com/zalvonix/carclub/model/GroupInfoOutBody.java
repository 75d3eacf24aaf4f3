/*
 * Request body naming the group by gid, with a chainable setter.
 */
package com.zalvonix.carclub.model;

public class GroupInfoOutBody {

	private String gid;

	public String getGid() {
		return gid;
	}

	public GroupInfoOutBody setGid(String gid) {
		this.gid = gid;
		return this;
	}
}
