/*
 * Holds the fields that the notice classes extending it share: id, text, counters, image and tag
 * lists, author, group, share link, city, brand and the is_commented flag. NormalNotice, QANotice,
 * VoteNotice, NoticeDetail and QANoticeDetail add their own fields on top. fastjson maps each
 * annotated accessor to a snake_case key; nid, title and content carry no annotation and use their
 * property names.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class NoticeBase {
	private String nid;
	@Deprecated
	private String title;
	private String content;
	/**
	 * The counters are Integer, not int, so they stay null when the JSON omits them, and unboxing
	 * them without a check throws.
	 */
	private Integer countComment;   //评论数
	private Integer countPraise;   //点赞数
	/**
	 * Both lists are stored and handed out as the same object, so changes made through a getter's
	 * result change this notice.
	 */
	private ArrayList<String> imgList;
	private ArrayList<String> tagList;
	/**
	 * Kept as the string received; nothing here parses it into a date.
	 */
	private String createTime;
	private User user;
	private Group group;
	private String shareUrl;
	private String keyCity;  //发帖时所在城市市县
	private BrandDetail keyBrand; //关注的平台相关车型
	/**
	 * Primitive, so it reads false when is_commented is absent, unlike the counters, which stay
	 * null.
	 */
	private boolean isCommented; //是否评论过
	
	
	@JSONField(name="key_city")
	public String getKeyCity() {
		return keyCity;
	}
	
	@JSONField(name="key_city")
	public void setKeyCity(String keyCity) {
		this.keyCity = keyCity;
	}
	
	@JSONField(name="key_brand")
	public BrandDetail getKeyBrand() {
		return keyBrand;
	}
	
	@JSONField(name="key_brand")
	public void setKeyBrand(BrandDetail keyBrand) {
		this.keyBrand = keyBrand;
	}
	
	@JSONField(name="is_commented")
	public boolean isCommented() {
		return isCommented;
	}
	
	@JSONField(name="is_commented")
	public void setCommented(boolean isCommented) {
		this.isCommented = isCommented;
	}
	
	@JSONField(name="tag_list")
	public ArrayList<String> getTagList() {
		return tagList;
	}
	
	@JSONField(name="tag_list")
	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}
	
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	@Deprecated
	public String getTitle() {
		return title;
	}
	@Deprecated
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	@JSONField(name="img_list")
	public ArrayList<String> getImgList() {
		return imgList;
	}
	@JSONField(name="img_list")
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
	
	@JSONField(name="user_info")
	public User getUser() {
		return user;
	}
	
	@JSONField(name="user_info")
	public void setUser(User user) {
		this.user = user;
	}
	
	@JSONField(name="group_info")
	public Group getGroup() {
		return group;
	}
	@JSONField(name="group_info")
	public void setGroup(Group group) {
		this.group = group;
	}
	
	@JSONField(name="counter_comment")
	public Integer getCountComment() {
		return countComment;
	}
	@JSONField(name="counter_comment")
	public void setCountComment(Integer countComment) {
		this.countComment = countComment;
	}
	
	@JSONField(name="counter_praise")
	public Integer getCountPraise() {
		return countPraise;
	}
	
	@JSONField(name="counter_praise")
	public void setCountPraise(Integer countPraise) {
		this.countPraise = countPraise;
	}
	
	@JSONField(name="create_time")
	public String getCreateTime() {
		return createTime;
	}
	
	@JSONField(name="create_time")
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * The share URL travels under the key notice_link, not a name matching the field.
	 */
	@JSONField(name="notice_link")
	public String getShareUrl() {
		return shareUrl;
	}
	
	@JSONField(name="notice_link")
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	
	
	
	
	
}
