package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 车主认证下载
 * 
 * 
 */
public class OwnerConfirmDownReq extends AbsEntity<OutHead, OwnerConfirmDownOutBody> {

}
