package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 创建帖子评论
 */
public class CommentCreateReq extends AbsEntity<OutHead, CommentCreateOutBody> {
	
}
