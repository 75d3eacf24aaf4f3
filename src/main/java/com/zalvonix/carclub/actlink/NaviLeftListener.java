/*
 * Single boolean-returning callback for a press of the navigation left button.
 */
package com.zalvonix.carclub.actlink;

/**
 * navi的左按钮回调
 */
public interface NaviLeftListener
{
	public boolean onLeftClicked();
}
