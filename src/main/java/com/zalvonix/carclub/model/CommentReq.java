/*
 * Request envelope pairing an outgoing head with a CommentOutBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class CommentReq extends AbsEntity<OutHead, CommentOutBody> {
	
}
