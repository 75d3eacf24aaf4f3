/*
 * Response entity for a notice delete; its body is the plain InBody with no extra fields.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InBody;
import com.zalvonix.carclub.model.base.InHead;

public class NoticeDeleteResp extends
		AbsEntity<InHead, InBody> {

}
