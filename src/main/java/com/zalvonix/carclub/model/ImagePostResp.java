package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 上传图片接口返回 
 */
public class ImagePostResp extends AbsEntity<InHead, ImagePostInBody>{
    
}
