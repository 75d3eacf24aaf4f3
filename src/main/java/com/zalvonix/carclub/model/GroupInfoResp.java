package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 获取群组详情接口返回
 */
public class GroupInfoResp extends AbsEntity<InHead, GroupInfoInBody>{
    
}
