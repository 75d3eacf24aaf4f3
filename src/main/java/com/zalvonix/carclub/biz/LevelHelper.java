/*
 * Deprecated empty class with no members or behaviour.
 */
package com.zalvonix.carclub.biz;

@Deprecated
public class LevelHelper {
}
