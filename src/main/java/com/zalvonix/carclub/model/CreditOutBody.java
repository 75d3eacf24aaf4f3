/*
 * Fieldless request body, so fastjson writes it as an empty object.
 */
package com.zalvonix.carclub.model;

public class CreditOutBody {

}
