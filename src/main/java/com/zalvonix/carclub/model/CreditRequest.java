package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 用户积分接口请求
 *
 */
public class CreditRequest extends AbsEntity<OutHead, CreditOutBody> {

}
