package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;
import com.zalvonix.carclub.model.bean.Group;

/**
 *	@deprecated
 *  创建群组接口请求
 */
@Deprecated
public class GroupEditReq extends AbsEntity<OutHead, Group> {

}
