/*
 * Empty InBody subclass used as the plate select response body.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

public class PlateSelectInBody extends InBody {
	
}
