/*
 * Contract for tab fragments told when they become visible or hidden, plus a factory that maps
 * each TabKind to a newly created fragment; each of the three kinds gets a fresh instance on every
 * call.
 */
package com.zalvonix.carclub.act;

import android.support.v4.app.Fragment;

import com.zalvonix.carclub.actfrg.GroupsFragment;
import com.zalvonix.carclub.actfrg.SquareFragment;
import com.zalvonix.carclub.actfrg.UserSelfFragment;

public interface TabSupport {

	void onVisibleChange(boolean visible);

	enum TabKind {
		GROUPS, SQUARE, USER,
	}

	public class Tool {

		public static Fragment newInstance(TabKind type) {
			Fragment fragment = null;

			switch (type) {
			case GROUPS:
				fragment = new GroupsFragment();
				break;
			case SQUARE:
				fragment = new SquareFragment();
				break;
			case USER:
				fragment = new UserSelfFragment();
				break;
			}

			return fragment;
		}
	}
}
