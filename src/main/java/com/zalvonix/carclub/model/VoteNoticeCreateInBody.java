package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

/**
 * Only the base InBody fields are read from this reply.
 */
public class VoteNoticeCreateInBody extends InBody {

}
