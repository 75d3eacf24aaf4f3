/*
 * Response body carrying a page of comments, read by fastjson from the comment_list key because
 * both accessors carry that annotation name.
 */
package com.zalvonix.carclub.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.bean.Comment;

import java.util.ArrayList;

public class CommentInBody extends InBody{

	private ArrayList<Comment> comments;
	
	@JSONField(name="comment_list")
	public ArrayList<Comment> getComments() {
		return comments;
	}
	@JSONField(name="comment_list")
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
	
}
