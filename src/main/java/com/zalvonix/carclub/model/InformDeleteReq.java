package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 删除群组消息(通知)接口请求 
 */
public class InformDeleteReq extends AbsEntity<OutHead, InformDeleteOutBody> {

}
