/*
 * Empty InBody subclass used as the owner verification response body.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

public class OwnerConfirmInBody extends InBody{

}
