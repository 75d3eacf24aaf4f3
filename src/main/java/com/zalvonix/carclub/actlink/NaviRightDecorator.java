/*
 * Hands over the right button's TextView so an implementer can style it.
 */
package com.zalvonix.carclub.actlink;

import android.widget.TextView;

public interface NaviRightDecorator
{
	/**
	 * 装饰navi条的右按钮
	 */
	public void decorRightBtn(TextView btnRight);
}
