/*
 * Binds InHead and VoteNoticeDetInBody as the type arguments of AbsEntity, nothing more.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class VoteNoticeDetResp extends AbsEntity<InHead, VoteNoticeDetInBody>{
}
