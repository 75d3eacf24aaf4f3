package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 获取帖子/周刊接口返回
 */
public class InformationListResp extends AbsEntity<InHead, InformationListInBody>{
	
}
