/*
 * Declares no members and, unlike the other InBody classes in this package, extends nothing.
 */
package com.zalvonix.carclub.model;

public class VoteNoticeInBody{
	
}
