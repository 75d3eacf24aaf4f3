/*
 * Uses plain InBody as the body type, so the reply declares no extra fields.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.base.InHead;

public class ReportResp extends AbsEntity<InHead, InBody>{

}
