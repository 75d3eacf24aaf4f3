/*
 * Response envelope pairing an incoming head with a CommentCreateInBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class CommentCreateResp extends AbsEntity<InHead, CommentCreateInBody>{

}
