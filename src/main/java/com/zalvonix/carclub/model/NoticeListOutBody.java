/*
 * Request body for one page of a notice list: gid and list_type pick the list, and key_nid,
 * direction and num_limit form the paging cursor. gid and direction have no JSONField annotation
 * and keep their own names in JSON. Setters return this, so a body is built in one chain.
 * toString, equals and hashCode each cover all five fields, so two bodies are equal only when
 * every field matches, with a null matching only a null.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class NoticeListOutBody {
	private String gid;
	private String listType;
	private String noticeId;
	private String direction;
	/**
	 * An unset limit is 0, and equals compares it by value.
	 */
	private int limit;

	public String getGid() {
		return gid;
	}

	public NoticeListOutBody setGid(String gid) {
		this.gid = gid;
		return this;
	}

	public String getDirection() {
		return direction;
	}

	public NoticeListOutBody setDirection(String direction) {
		this.direction = direction;
		return this;
	}

	@JSONField(name = "key_nid")
	public String getNoticeId() {
		return noticeId;
	}

	@JSONField(name = "key_nid")
	public NoticeListOutBody setNoticeId(String noticeId) {
		this.noticeId = noticeId;
		return this;
	}

	@JSONField(name = "num_limit")
	public int getLimit() {
		return limit;
	}

	@JSONField(name = "num_limit")
	public NoticeListOutBody setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	@JSONField(name = "list_type")
	public String getListType() {
		return listType;
	}

	@JSONField(name = "list_type")
	public NoticeListOutBody setListType(String listType) {
		this.listType = listType;
		return this;
	}

	@Override
	public String toString() {
		return "NoticeListOutBody [gid=" + gid + ", listType=" + listType
				+ ", noticeId=" + noticeId + ", direction=" + direction
				+ ", limit=" + limit + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((direction == null) ? 0 : direction.hashCode());
		result = prime * result + ((gid == null) ? 0 : gid.hashCode());
		// Fields enter in the order direction, gid, limit, listType, noticeId; with every string
		// null and limit 20 the running result is 31, 961, 29811, 924141, then 28648371. Larger
		// values wrap around in int arithmetic, which a hash tolerates.
		result = prime * result + limit;
		result = prime * result
				+ ((listType == null) ? 0 : listType.hashCode());
		result = prime * result
				+ ((noticeId == null) ? 0 : noticeId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NoticeListOutBody other = (NoticeListOutBody) obj;
		if (direction == null) {
			if (other.direction != null)
				return false;
		} else if (!direction.equals(other.direction))
			return false;
		if (gid == null) {
			if (other.gid != null)
				return false;
		} else if (!gid.equals(other.gid))
			return false;
		if (limit != other.limit)
			return false;
		if (listType == null) {
			if (other.listType != null)
				return false;
		} else if (!listType.equals(other.listType))
			return false;
		if (noticeId == null) {
			if (other.noticeId != null)
				return false;
		} else if (!noticeId.equals(other.noticeId))
			return false;
		return true;
	}

}
