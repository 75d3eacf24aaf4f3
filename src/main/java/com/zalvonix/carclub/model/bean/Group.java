/*
 * Models a group read from or written to JSON through fastjson, with most accessors annotated to
 * snake_case keys and most setters returning this for chaining. Identity rests on gid alone:
 * equals and hashCode ignore every other field, so two Group objects with the same gid count as
 * one in a HashSet or as a HashMap key. gid and groupNick carry no annotation, so their keys
 * follow the property names.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class Group {

	private String gid;
	private String groupImg;
	private String groupName;
	private String groupLocation;
	private String groupDescription;
	private int groupMemberNum;
	private int groupNoticeNum;
	/**
	 * The list passed to setGroupCars is stored as is, and getGroupCars hands back that same list,
	 * so a caller that changes it changes this group. The same holds for hotAvatarUrlList.
	 */
	private ArrayList<String> groupCars;
	private ArrayList<String> hotAvatarUrlList;
	private String seriesLogo;
	/**
	 * Read through isJoined, the boolean-style getter; the annotation binds it to is_join in both
	 * directions.
	 */
	private boolean isJoined;
	private String groupNick;
	private int groupMemberNumLack;
	private String managerName;
	private String managerUid;
	
	 @JSONField(name = "is_join")
	public boolean isJoined() {
		return isJoined;
	}
	 @JSONField(name = "is_join")
	public Group setJoined(boolean isJoined) {
		this.isJoined = isJoined;
		return this;
	}

	@JSONField(name = "series_logo")
	public String getSeriesLogo() {
		return seriesLogo;
	}

	@JSONField(name = "series_logo")
	public Group setSeriesLogo(String seriesLogo) {
		this.seriesLogo = seriesLogo;
		return this;
	}

	@JSONField(name = "hot_avatar_url_list")
	public ArrayList<String> getHotAvatarUrlList() {
		return hotAvatarUrlList;
	}

	@JSONField(name = "hot_avatar_url_list")
	public Group setHotAvatarUrlList(ArrayList<String> hotAvatarUrlList) {
		this.hotAvatarUrlList = hotAvatarUrlList;
		return this;
	}

	public String getGid() {
		return gid;
	}

	public Group setGid(String gid) {
		this.gid = gid;
		return this;
	}

	@JSONField(name = "group_img")
	public String getGroupImg() {
		return groupImg;
	}

	@JSONField(name = "group_img")
	public Group setGroupImg(String groupImg) {
		this.groupImg = groupImg;
		return this;
	}

	@JSONField(name = "group_name")
	public String getGroupName() {
		return groupName;
	}

	@JSONField(name = "group_name")
	public Group setGroupName(String groupName) {
		this.groupName = groupName;
		return this;
	}

	@JSONField(name = "group_location")
	public String getGroupLocation() {
		return groupLocation;
	}

	@JSONField(name = "group_location")
	public Group setGroupLocation(String groupLocation) {
		this.groupLocation = groupLocation;
		return this;
	}

	@JSONField(name = "group_description")
	public String getGroupDescription() {
		return groupDescription;
	}

	@JSONField(name = "group_description")
	public Group setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
		return this;
	}

	@JSONField(name = "group_member_num")
	public int getGroupMemberNum() {
		return groupMemberNum;
	}

	@JSONField(name = "group_member_num")
	public Group setGroupMemberNum(int groupMemberNum) {
		this.groupMemberNum = groupMemberNum;
		return this;
	}

	@JSONField(name = "group_notice_num")
	public int getGroupNoticeNum() {
		return groupNoticeNum;
	}

	@JSONField(name = "group_notice_num")
	public Group setGroupNoticeNum(int groupNoticeNum) {
		this.groupNoticeNum = groupNoticeNum;
		return this;
	}

	@JSONField(name = "group_cars")
	public ArrayList<String> getGroupCars() {
		return groupCars;
	}

	@JSONField(name = "group_cars")
	public Group setGroupCars(ArrayList<String> groupCars) {
		this.groupCars = groupCars;
		return this;
	}

	@Override
	public String toString() {
		return "Group [gid=" + gid + ", groupImg=" + groupImg + ", groupName=" + groupName + ", groupLocation="
				+ groupLocation + ", groupCars=" + groupCars + ", groupDescription=" + groupDescription
				+ ", groupMemberNum=" + groupMemberNum + ", groupNoticeNum=" + groupNoticeNum + "]";
	}

	/**
	 * Hashes gid only, to match equals: 31 * 1 + gid.hashCode(), or 31 when gid is null. Changing
	 * gid after the group is put in a hash set or map leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((gid == null) ? 0 : gid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of any subclass is never equal to a plain
		// Group, even with the same gid.
		if (getClass() != obj.getClass())
			return false;
		Group other = (Group) obj;
		// Two groups whose gid is null are equal to each other, and a null gid is never equal to a
		// non-null one.
		if (gid == null) {
			if (other.gid != null)
				return false;
		} else if (!gid.equals(other.gid))
			return false;
		return true;
	}

	public String getGroupNick() {
		return groupNick;
	}

	/**
	 * Unlike most setters here, this one returns void, so it cannot sit in the middle of a setter
	 * chain.
	 */
	public void setGroupNick(String groupNick) {
		this.groupNick = groupNick;
	}

	@JSONField(name = "group_member_num_lack")
	public int getGroupMemberNumLack() {
		return groupMemberNumLack;
	}

	@JSONField(name = "group_member_num_lack")
	public Group setGroupMemberNumLack(int groupMemberNumLack) {
		this.groupMemberNumLack = groupMemberNumLack;
		return this;
	}

	@JSONField(name = "manager_name")
	public String getManagerName() {
		return managerName;
	}

	@JSONField(name = "manager_name")
	public Group setManagerName(String managerName) {
		this.managerName = managerName;
		return this;
	}

	@JSONField(name = "manager_uid")
	public String getManagerUid() {
		return managerUid;
	}

	@JSONField(name = "manager_uid")
	public Group setManagerUid(String managerUid) {
		this.managerUid = managerUid;
		return this;
	}

}
