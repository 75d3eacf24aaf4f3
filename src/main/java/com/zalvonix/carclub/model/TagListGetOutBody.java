/*
 * An empty body type: the tag-list request sends no fields of its own.
 */
package com.zalvonix.carclub.model;

public class TagListGetOutBody {}
