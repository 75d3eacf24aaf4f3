/*
 * Binds OutHead and TagListGetOutBody as the type arguments of AbsEntity, nothing more.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class TagListGetReq extends AbsEntity<OutHead, TagListGetOutBody>{

}
