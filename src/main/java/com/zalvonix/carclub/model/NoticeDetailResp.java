/*
 * Binds AbsEntity to an InHead header and a NoticeDetailInBody body, forming the notice-detail
 * response.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class NoticeDetailResp extends AbsEntity<InHead,NoticeDetailInBody>{

}
