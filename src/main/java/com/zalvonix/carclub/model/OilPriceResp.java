/*
 * Response entity typing AbsEntity with InHead and OilPriceInBody; it adds no members.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class OilPriceResp extends AbsEntity<InHead, OilPriceInBody> {

}
