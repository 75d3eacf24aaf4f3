/*
 * Declares no fields beyond InBody; the update reply has no body of its own.
 */
package com.zalvonix.carclub.model;

import com.zalvonix.carclub.model.base.InBody;

public class UserUpdateInBody extends InBody {
	
}
