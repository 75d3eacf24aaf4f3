/*
 * Reply body for a keyword upload, adding the gid string to InBody's error fields; toString prints
 * both the gid and the base fields.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

/**
 * The reply carries the group id as gid.
 */
public class KeyWordUploadInBody extends InBody {

	private String gid;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	@Override
	public String toString() {
		return "KeyWordUploadInBody [gid=" + gid + ", super=" + super.toString() + "]";
	}
}
