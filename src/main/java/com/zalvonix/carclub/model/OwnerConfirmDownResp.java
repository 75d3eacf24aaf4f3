/*
 * Response entity typing AbsEntity with InHead and OwnerConfirmDownInBody; it adds no members.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class OwnerConfirmDownResp extends AbsEntity<InHead, OwnerConfirmDownInBody> {

}
