/*
 * Request body naming, by nid, the notice whose detail is requested; toString prints only that
 * nid.
 */
package com.zalvonix.carclub.model;

public class NoticeDetailOutBody {
	private String nid;

	public String getNid() {
		return nid;
	}

	public NoticeDetailOutBody setNid(String nid) {
		this.nid = nid;
		return this;
	}

	@Override
	public String toString() {
		return "NoticeCreateInBody [nid=" + nid + "]";
	}
}
