/*
 * Request envelope pairing an outgoing head with an InformListOutBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class InformListReq extends AbsEntity<OutHead, InformListOutBody> { 
	
}
