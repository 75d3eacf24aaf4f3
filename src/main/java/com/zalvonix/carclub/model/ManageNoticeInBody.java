/*
 * Deprecated, empty InBody subclass used as the notice-manage response body.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

@Deprecated
public class ManageNoticeInBody extends InBody {

}
