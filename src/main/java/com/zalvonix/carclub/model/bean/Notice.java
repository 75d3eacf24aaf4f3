/*
 * Wraps a notice with an integer notice_type and a TagPackage, and has separate slots for a
 * normal, a vote and a Q&A notice. Nothing here ties the type number to a slot or checks that only
 * one slot is filled.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Notice {
  private int noticetype;
  private NormalNotice normalNotice;
  private VoteNotice voteNotice;
  private QANotice qaNotice;
  private TagPackage tagPackage;
  
  /**
   * TagPackage has no JSONField, so fastjson uses the plain property name tagPackage for it.
   */
  public TagPackage getTagPackage() {
	return tagPackage;
}
public void setTagPackage(TagPackage tagPackage) {
	this.tagPackage = tagPackage;
}
@JSONField(name="notice_type")
public int getNoticetype() {
	return noticetype;
  }
  @JSONField(name="notice_type")
  public void setNoticetype(int noticetype) {
	this.noticetype = noticetype;
  }
  
  
@JSONField(name="normal_notice")
public NormalNotice getNormalNotice() {
	return normalNotice;
}
@JSONField(name="normal_notice")
public void setNormalNotice(NormalNotice normalNotice) {
	this.normalNotice = normalNotice;
}

@JSONField(name="vote_notice")
public VoteNotice getVoteNotice() {
	return voteNotice;
}
@JSONField(name="vote_notice")
public void setVoteNotice(VoteNotice voteNotice) {
	this.voteNotice = voteNotice;
}

/**
 * The Q&A notice is read from and written to the JSON key ask_notice.
 */
@JSONField(name="ask_notice")
public QANotice getQaNotice() {
	return qaNotice;
}
@JSONField(name="ask_notice")
public void setQaNotice(QANotice qaNotice) {
	this.qaNotice = qaNotice;
}
  
  
}
