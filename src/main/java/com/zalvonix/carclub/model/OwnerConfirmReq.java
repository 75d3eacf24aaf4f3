package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 车主认证
 * 
 * 
 */
public class OwnerConfirmReq extends AbsEntity<OutHead, OwnerConfirmOutBody> {

}
