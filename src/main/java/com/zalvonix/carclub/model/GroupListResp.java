package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 获取群组列表接口返回
 */
public class GroupListResp extends AbsEntity<InHead, GroupListInBody>{
    
}
