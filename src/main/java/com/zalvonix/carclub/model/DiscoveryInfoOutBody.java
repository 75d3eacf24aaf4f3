/*
 * Fieldless request body; it serializes as an empty JSON object.
 */
package com.zalvonix.carclub.model;

public class DiscoveryInfoOutBody {

}
