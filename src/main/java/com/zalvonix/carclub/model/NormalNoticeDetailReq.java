/*
 * Request entity sending a NoticeDetailOutBody under OutHead; it adds no members.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class NormalNoticeDetailReq extends
		AbsEntity<OutHead, NoticeDetailOutBody> {

}
