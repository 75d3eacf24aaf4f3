/*
 * Request body for one page of notices filtered by tag: it names the city and brand keys, a tag,
 * and a paging cursor made of a direction, a starting notice id and a count. fastjson maps the
 * fields to key_city, key_brand, tag_name, key_nid and num_limit, while direction has no
 * annotation and keeps its own name. Setters return this for chaining. equals and hashCode compare
 * only direction, limit and noticeId, so two bodies that differ only in city, brand or tag count
 * as equal and hash the same.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

public class NoticeListByTagOutBody {
	private String keyCiyt;// 城市Id
	private String keyBrand;// 品牌Id
	private String tagName;// 标签
	private String direction;// 翻页方向
	private String noticeId;// 翻页的起始ID
	/**
	 * An unset limit is 0, the int default.
	 */
	private int limit;// 数量
	

	/**
	 * The accessors keep the spelling keyCiyt, while the JSON key is key_city.
	 */
	@JSONField(name = "key_city")
	public String getKeyCiyt() {
		return keyCiyt;
	}

	@JSONField(name = "key_city")
	public NoticeListByTagOutBody setKeyCiyt(String keyCiyt) {
		this.keyCiyt = keyCiyt;
		return this;
	}

	@JSONField(name = "key_brand")
	public String getKeyBrand() {
		return keyBrand;
	}

	@JSONField(name = "key_brand")
	public NoticeListByTagOutBody setKeyBrand(String keyBrand) {
		this.keyBrand = keyBrand;
		return this;
	}

	@JSONField(name = "tag_name")
	public String getTagName() {
		return tagName;
	}

	@JSONField(name = "tag_name")
	public NoticeListByTagOutBody setTagName(String tagName) {
		this.tagName = tagName;
		return this;
	}

	public String getDirection() {
		return direction;
	}

	public NoticeListByTagOutBody setDirection(String direction) {
		this.direction = direction;
		return this;
	}

	@JSONField(name = "key_nid")
	public String getNoticeId() {
		return noticeId;
	}

	@JSONField(name = "key_nid")
	public NoticeListByTagOutBody setNoticeId(String noticeId) {
		this.noticeId = noticeId;
		return this;
	}

	@JSONField(name = "num_limit")
	public int getLimit() {
		return limit;
	}

	@JSONField(name = "num_limit")
	public NoticeListByTagOutBody setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((direction == null) ? 0 : direction.hashCode());
		// limit is added as is; with direction and noticeId null and limit 10 the steps give 31,
		// then 31*31+10 = 971, then 971*31+0 = 30101.
		result = prime * result + limit;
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
		NoticeListByTagOutBody other = (NoticeListByTagOutBody) obj;
		if (direction == null) {
			if (other.direction != null)
				return false;
		} else if (!direction.equals(other.direction))
			return false;
		if (limit != other.limit)
			return false;
		if (noticeId == null) {
			if (other.noticeId != null)
				return false;
		} else if (!noticeId.equals(other.noticeId))
			return false;
		return true;
	}

}
