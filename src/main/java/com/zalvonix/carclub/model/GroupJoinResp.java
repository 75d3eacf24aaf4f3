package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 加入或者退出群组接口返回
 */
public class GroupJoinResp extends AbsEntity<InHead, InBody>{
    
}
