package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 搜索群组列表接口返回 
 */
public class GroupSearchResp extends AbsEntity<InHead, GroupSearchInBody>{
    
}
