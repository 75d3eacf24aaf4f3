/*
 * Response entity typing AbsEntity with InHead and NoticeCreateInBody; it adds no members.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.InHead;

public class NoticeCreateResp extends
		AbsEntity<InHead, NoticeCreateInBody> {

}
