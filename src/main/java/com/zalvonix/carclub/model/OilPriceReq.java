package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 油价查询
 * 
 * 
 */
public class OilPriceReq extends AbsEntity<OutHead, OilPriceOutBody> {

}
