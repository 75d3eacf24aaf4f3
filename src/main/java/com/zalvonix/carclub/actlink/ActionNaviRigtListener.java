package com.zalvonix.carclub.actlink;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * Right-button callback for a navi bar that also holds a search input.
 */
public interface ActionNaviRigtListener
{
	/**
	 * @return R.string，显示在右侧的文字
	 */
	public int rightText();

	/**
	 * @param okOrRight
	 *            被点击的右侧按钮
	 * @param etSearch
	 *            搜索输入框
	 */
	public void onRightClicked(View okOrRight, AutoCompleteTextView etSearch, boolean returnInput);
}
