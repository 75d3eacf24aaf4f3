package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 公告列表
 * 
 * 
 */
public class NoticeListReq extends AbsEntity<OutHead, NoticeListOutBody> {

}
