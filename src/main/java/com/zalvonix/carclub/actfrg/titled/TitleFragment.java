/*
 * Lets the pages under NaviActivity reach the host, the application object and their root view,
 * and tells the host what title to put in the bar.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.act.NaviActivity;

/**
 * Base of the pages that NaviActivity hosts. The host is injected through setActivity before the
 * fragment is added, or in onAttach when the system restores the page, so act is already set in
 * onCreate.
 */
public class TitleFragment extends Fragment {

	protected NaviActivity act;
	protected final HcbApp app = HcbApp.getSelf();
	protected View rootView;

	public void setActivity(NaviActivity naviAct) {
		act = naviAct;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Under another kind of activity act keeps whatever setActivity gave it.
		if (activity instanceof NaviActivity)
			act = (NaviActivity) activity;
	}

	/**
	 * Subclasses override these. 0 and null mean there is no title.
	 */
	public int getTitleId() {
		return 0;
	}

	public String getTitleName() {
		return null;
	}
}
