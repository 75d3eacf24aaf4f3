package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 上传图片接口请求 
 */
public class ImagePostReq extends AbsEntity<OutHead, ImagePostOutBody> {

}
