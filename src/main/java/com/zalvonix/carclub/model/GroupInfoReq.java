package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 获取群组详情接口请求
 */
public class GroupInfoReq extends AbsEntity<OutHead, GroupInfoOutBody> {

}
