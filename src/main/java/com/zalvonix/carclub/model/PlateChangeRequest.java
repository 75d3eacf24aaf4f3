package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

/**
 * 记录车牌切换
 * 
 * 
 */
public class PlateChangeRequest extends AbsEntity<OutHead, PlateChangeOutBody> {

}
