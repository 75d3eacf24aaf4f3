package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;
import com.zalvonix.carclub.model.bean.NoticeCreate;

/**
 * 创建公告
 * 
 * 
 */
public class NoticeCreateReq extends AbsEntity<OutHead, NoticeCreate> {

}
