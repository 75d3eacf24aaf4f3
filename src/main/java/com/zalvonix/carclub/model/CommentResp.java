/*
 * Response envelope pairing an incoming head with a CommentInBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class CommentResp extends AbsEntity<InHead, CommentInBody>{

}
