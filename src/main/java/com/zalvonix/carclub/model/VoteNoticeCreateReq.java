/*
 * Uses the bean VoteNoticeCreate directly as the body type, rather than a separate OutBody class.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;
import com.zalvonix.carclub.model.bean.VoteNoticeCreate;

public class VoteNoticeCreateReq extends AbsEntity<OutHead, VoteNoticeCreate>{

}
