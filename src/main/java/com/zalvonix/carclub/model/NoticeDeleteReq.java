package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 
 * 
 * 删除公告
 * 
 * 
 */
public class NoticeDeleteReq extends AbsEntity<OutHead, NoticeDeleteOutBody> {

}
