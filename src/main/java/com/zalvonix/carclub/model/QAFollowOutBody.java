/*
 * Carries a single nid; the setter returns this so calls can be chained.
 */
package com.zalvonix.carclub.model;

public class QAFollowOutBody {
	
	private String nid;

	public String getNid() {
		return nid;
	}

	public QAFollowOutBody setNid(String nid) {
		this.nid = nid;
		return this;
	}
	
}
