/*
 * Binds OutHead and UserOutBody as the type arguments of AbsEntity, declaring nothing.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class UserReq extends AbsEntity<OutHead, UserOutBody>{
	
}
