package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 获取发现页信息接口返回
 *
 */
public class DiscoveryInfoResp extends AbsEntity<InHead, DiscoveryInfoInBody>{
}
