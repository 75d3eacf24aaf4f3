package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * 获取用户积分接口返回
 *
 */
public class CreditResponse extends AbsEntity<InHead, CreditInBody>{
}
