/*
 * Carries two ids, uid and nid. Annotations on both accessors write them to JSON as report_uid and
 * report_nid instead of their Java property names. Chained setters let a caller fill both in one
 * expression.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ReportOutBody {

	private String uid;
	
	private String nid;

	@JSONField(name="report_uid")
	public String getUid() {
		return uid;
	}

	@JSONField(name="report_uid")
	public ReportOutBody setUid(String uid) {
		this.uid = uid;
		return this;
	}

	@JSONField(name="report_nid")
	public String getNid() {
		return nid;
	}

	@JSONField(name="report_nid")
	public ReportOutBody setNid(String nid) {
		this.nid = nid;
		return this;
	}

	@Override
	public String toString() {
		return "ReportOutBody [uid=" + uid + ", nid=" + nid + "]";
	}
	

}
