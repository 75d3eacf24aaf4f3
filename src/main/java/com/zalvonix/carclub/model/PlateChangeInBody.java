/*
 * Empty InBody subclass used as the plate change response body.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

public class PlateChangeInBody extends InBody {

}
