/*
 * Binds OutHead and RegistOutBody as the type arguments of AbsEntity, declaring nothing else.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class RegistReq extends AbsEntity<OutHead, RegistOutBody>{

}
