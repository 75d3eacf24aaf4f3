package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 搜索群组列表接口请求 
 */
public class GroupSearchReq extends AbsEntity<OutHead, GroupSearchOutBody> {

}
