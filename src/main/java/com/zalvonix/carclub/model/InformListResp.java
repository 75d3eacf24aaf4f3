/*
 * Response envelope pairing an incoming head with an InformListInBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class InformListResp extends AbsEntity<InHead, InformListInBody>{
	
}
