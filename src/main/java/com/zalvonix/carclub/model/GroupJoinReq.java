package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 加入或者退出群组接口请求
 */
public class GroupJoinReq extends AbsEntity<OutHead, GroupJoinOutBody> {

}
