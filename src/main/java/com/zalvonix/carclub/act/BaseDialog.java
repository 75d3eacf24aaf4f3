/*
 * Reports each dialog to the analytics agent as a page, opened on resume and closed on pause under
 * the name the subclass returns, so the two calls always pair.
 */
package com.zalvonix.carclub.act;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the dialogs in this package: each names itself, and its showing is counted as a page
 * under that name.
 */
public abstract class BaseDialog extends com.zalvonix.carclub.actdlg.BaseDialog {

	public abstract String getFragmentName();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getFragmentName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getFragmentName());
	}
}
