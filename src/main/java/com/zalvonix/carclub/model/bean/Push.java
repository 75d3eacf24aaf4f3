/*
 * An instance carries no data, since the class declares no fields or methods.
 */
package com.zalvonix.carclub.model.bean;

public class Push {

}
