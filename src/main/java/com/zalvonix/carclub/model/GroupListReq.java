package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 获取群组列表接口请求
 */
public class GroupListReq extends AbsEntity<OutHead, GroupListOutBody> {

}
