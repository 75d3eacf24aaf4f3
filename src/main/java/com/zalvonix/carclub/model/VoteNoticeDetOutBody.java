/*
 * Carries one nid, with a chainable setter and a toString that prints the nid.
 */
package com.zalvonix.carclub.model;

public class VoteNoticeDetOutBody {
	
	private String nid;

	public String getNid() {
		return nid;
	}

	public VoteNoticeDetOutBody setNid(String nid) {
		this.nid = nid;
		return this;
	}

	@Override
	public String toString() {
		return "NoticeCreateInBody [nid=" + nid + "]";
	}
}
