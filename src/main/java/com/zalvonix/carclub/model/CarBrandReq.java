/*
 * Request envelope pairing an outgoing head with a CarBrandOutBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class CarBrandReq extends AbsEntity<OutHead, CarBrandOutBody> {

}
