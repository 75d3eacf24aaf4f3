/*
 * Binds InHead and RegistInBody as the type arguments of AbsEntity, declaring nothing else.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class RegistResp extends AbsEntity<InHead, RegistInBody>{

}
