/*
 * Binds OutHead and VoteOutBody as the type arguments of AbsEntity; no members.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class VoteReq extends AbsEntity<OutHead, VoteOutBody>{

}
