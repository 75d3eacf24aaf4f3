/*
 * Binds AbsEntity to an OutHead header and a NoticeDetailOutBody body, forming the notice-detail
 * request.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;

public class NoticeDetailReq extends AbsEntity<OutHead, NoticeDetailOutBody> {

}
