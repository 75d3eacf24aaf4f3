/*
 * Response type for question notice details, pairing the standard inbound head with a
 * QANoticeDetailInBody.
 */
package com.zalvonix.carclub.loader;

import com.zalvonix.carclub.model.QANoticeDetailInBody;
import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class QANoticeDetailResp extends AbsEntity<InHead, QANoticeDetailInBody> {}
