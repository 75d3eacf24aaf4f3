/*
 * Base fragment for titled screens: it keeps the host activity handed in through setActivity,
 * exposes the app singleton, and defaults to no title id (0) and no title name (null).
 */
package com.zalvonix.carclub.actfrg.titled;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.act.TitledActionAct;

public class TitledActionFrg extends Fragment {

	protected TitledActionAct act;
	protected final HcbApp app = HcbApp.getSelf();
	protected View rootView;

	public void setActivity(TitledActionAct titledAct) {
		act = titledAct;
	}

	public int getTitleId() {
		return 0;
	}

	public String getTitleName() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		act = null;
	}
}
