/*
 * Fieldless request body; fastjson serializes it as an empty object.
 */
package com.zalvonix.carclub.model;

public class KeyBrandOutBody {
}
