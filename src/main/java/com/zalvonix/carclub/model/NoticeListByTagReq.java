package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 不区分类型
 * 
 * 
 */
public class NoticeListByTagReq extends AbsEntity<OutHead, NoticeListByTagOutBody> {

}
