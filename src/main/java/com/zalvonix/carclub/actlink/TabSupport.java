/*
 * Tab pages receive visibility changes through onVisibleChange. The deprecated Tool.newInstance
 * returns null for every TabKind, because its switch has only a default branch.
 */
package com.zalvonix.carclub.actlink;

import android.support.v4.app.Fragment;

/**
 * TAB页专用支持，Tab需要向考虑下面的内容，需要实现此接口
 */
public interface TabSupport
{
	public void onVisibleChange(boolean visible);

	@Deprecated
	public enum TabKind
	{
		GROUP, GROUPS, SQUARE,
	}

	@Deprecated
	public static class Tool
	{
		public static Fragment newInstance(TabKind type)
		{
			Fragment fragment = null;
			switch (type)
			{
			default:
				break;
			}
			return fragment;
		}
	}
}
