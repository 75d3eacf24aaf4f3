/*
 * Response body extending InBody for a notice list: two strings under hot_ask and hot_vote, a list
 * of TagPackage under tag_package, and the notices under notice_list. NoticeListResp and
 * NoticeListByTagResp both take it as their body type, so tag-filtered and plain notice lists
 * share one response shape.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Notice;
import com.zalvonix.carclub.model.bean.TagPackage;

import java.util.ArrayList;

public class NoticeListInBody extends InBody {


	private String hotAsk;// 热问
	private String hotVote;// 热投
	private ArrayList<TagPackage> tagPackageList;
	private ArrayList<Notice> noticeList;

	@JSONField(name = "hot_ask")
	public String getHotAsk() {
		return hotAsk;
	}

	/**
	 * The setters for hot_ask, hot_vote and tag_package return void, while setNoticeList returns
	 * this.
	 */
	@JSONField(name = "hot_ask")
	public void setHotAsk(String hotAsk) {
		this.hotAsk = hotAsk;
	}

	@JSONField(name = "hot_vote")
	public String getHotVote() {
		return hotVote;
	}

	@JSONField(name = "hot_vote")
	public void setHotVote(String hotVote) {
		this.hotVote = hotVote;
	}

	@JSONField(name = "tag_package")
	public ArrayList<TagPackage> getTagPackageList() {
		return tagPackageList;
	}

	@JSONField(name = "tag_package")
	public void setTagPackageList(ArrayList<TagPackage> tagPackageList) {
		this.tagPackageList = tagPackageList;
	}

	@JSONField(name = "notice_list")
	public ArrayList<Notice> getNoticeList() {
		return noticeList;
	}

	/**
	 * Returns this so the list can be set within a chain; the list passed in is kept as given, not
	 * copied.
	 */
	@JSONField(name = "notice_list")
	public NoticeListInBody setNoticeList(ArrayList<Notice> noticeList) {
		this.noticeList = noticeList;
		return this;
	}
}
