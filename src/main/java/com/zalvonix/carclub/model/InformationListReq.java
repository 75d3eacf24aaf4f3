package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 获取帖子/周刊接口请求
 */
public class InformationListReq extends AbsEntity<OutHead, GroupListOutBody> {

}
