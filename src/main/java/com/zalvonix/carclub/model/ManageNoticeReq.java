package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 举报或删除公告
 * 
 * 
 */
@Deprecated
public class ManageNoticeReq extends
		AbsEntity<OutHead, ManageNoticeOutBody> {

}
