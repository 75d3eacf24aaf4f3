/*
 * Binds InHead and VoteNoticeCreateInBody as the type arguments of AbsEntity; no members.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class VoteNoticeCreateResp extends AbsEntity<InHead, VoteNoticeCreateInBody> {

}
