package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

/**
 * Response entity typing AbsEntity with InHead and PlatePreInBody; it adds no members.
 */
public class PlatePreResponse extends AbsEntity<InHead, PlatePreInBody> {

}
