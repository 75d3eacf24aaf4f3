package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 关键词上传
 * 
 */
public class KeyWordUploadReq extends AbsEntity<OutHead, KeyWordUploadOutBody> {

}
