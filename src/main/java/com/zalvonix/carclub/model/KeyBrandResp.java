package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 获取重点关注品牌列表接口返回
 *
 */
public class KeyBrandResp extends AbsEntity<InHead, CarBrandInBody>{
	
}
