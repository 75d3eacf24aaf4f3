package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 按城市查询车牌前缀
 * 
 * 
 */
public class PlatePreRequest extends AbsEntity<OutHead, PlatePreOutBody> {

}
