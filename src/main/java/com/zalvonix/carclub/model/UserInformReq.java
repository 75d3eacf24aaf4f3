/*
 * Binds OutHead and UserInformOutBody as the type arguments of AbsEntity; no members.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class UserInformReq extends AbsEntity<OutHead, UserInformOutBody> {	}
