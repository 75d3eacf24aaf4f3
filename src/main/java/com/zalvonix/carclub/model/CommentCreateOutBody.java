/*
 * Request body for posting a comment. fastjson writes id under the JSON name nid and content under
 * its own name. The setters return the object, so a body can be built in one chained expression.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Comment to create: the notice id goes out as nid, the text as content.
 */
public class CommentCreateOutBody {

	private String id;
	private String content;

	/**
	 * The annotation sits on both the getter and the setter, so writing and reading both use nid.
	 */
	@JSONField(name="nid")
	public String getId() {
		return id;
	}

	@JSONField(name="nid")
	public CommentCreateOutBody setId(String id) {
		this.id = id;
		return this;
	}

	public String getContent() {
		return content;
	}

	public CommentCreateOutBody setContent(String content) {
		this.content = content;
		return this;
	}

	@Override
	public String toString() {
		return "CommentCreateOutBody [id=" + id + ", content=" + content + "]";
	}
}
