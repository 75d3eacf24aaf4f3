/*
 * Response envelope pairing an incoming head with a CarBrandInBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class CarBrandResp extends AbsEntity<InHead, CarBrandInBody> {

	
}
