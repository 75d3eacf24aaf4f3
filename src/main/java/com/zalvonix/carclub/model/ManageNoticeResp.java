/*
 * Deprecated response entity typing AbsEntity with InHead and ManageNoticeInBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

@Deprecated
public class ManageNoticeResp extends
		AbsEntity<InHead, ManageNoticeInBody> {

}
