package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 删除群组消息(通知)接口返回 
 */
public class InformDeleteResp extends AbsEntity<InHead, InformDeleteInBody>{
    
}
