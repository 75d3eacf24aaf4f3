/*
 * Response body adding no fields to the base incoming body.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

public class InformDeleteInBody extends InBody {

}
