package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 获取发现页信息接口请求
 *
 */
public class DiscoveryInfoReq extends AbsEntity<OutHead, DiscoveryInfoOutBody> {

}
