package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 获取重点关注品牌列表接口请求
 *
 */
public class KeyBrandReq extends AbsEntity<OutHead, KeyBrandOutBody> {

}
