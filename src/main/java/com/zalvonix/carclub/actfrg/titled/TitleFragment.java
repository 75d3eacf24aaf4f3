package com.zalvonix.carclub.actfrg.titled;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.act.NaviActivity;

/**
 * Base of the pages that NaviActivity hosts. The host is injected through setActivity before the
 * fragment is added, so act is already set in onCreate.
 */
public class TitleFragment extends Fragment {

	protected NaviActivity act;
	protected final HcbApp app = HcbApp.getSelf();
	protected View rootView;

	public void setActivity(NaviActivity naviAct) {
		act = naviAct;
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
