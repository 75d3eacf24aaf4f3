/*
 * Empty request body with no fields to send for the owner verification download.
 */
package com.zalvonix.carclub.model;

public class OwnerConfirmDownOutBody {

}
