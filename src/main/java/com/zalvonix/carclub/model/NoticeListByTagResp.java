/*
 * Typed with NoticeListInBody, the same body NoticeListResp uses, rather than
 * NoticeListByTagInBody.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class NoticeListByTagResp extends
		AbsEntity<InHead, NoticeListInBody> {

}
