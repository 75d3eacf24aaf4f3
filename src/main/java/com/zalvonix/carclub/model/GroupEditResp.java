package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 *	@deprecated
 *  创建群组接口返回
 */
@Deprecated
public class GroupEditResp extends AbsEntity<InHead, GroupEditInBody>{
	
}
