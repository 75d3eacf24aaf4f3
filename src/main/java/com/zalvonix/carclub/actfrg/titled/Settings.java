/*
 * Settings page with three rows: share the app, clear the cache and log out. initView registers
 * this fragment as the click listener for the rows, and onClick dispatches by view id. Clearing
 * the cache confirms it with a toast, and the logout row calls ActivitySwitcher.goBackGround.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.ShareHelper;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.cache.CacheCenter;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Settings extends TitleFragment implements View.OnClickListener {

	private static final Logger LOG = LoggerFactory.getLogger(Settings.class);

	@Override
	public int getTitleId() {
		return R.string.settings;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_setting, container, false);

		initView();

		return rootView;
	}

	private void initView() {
		UiTool.listenClick(this,
				rootView.findViewById(R.id.setting_share_textView),
				rootView.findViewById(R.id.setting_clean_textView),
				rootView.findViewById(R.id.setting_logout_textView));
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three registered rows fall through the switch with no action.
		switch (v.getId()) {
		case R.id.setting_share_textView:
			ShareHelper.shareApp(act);
			break;
		case R.id.setting_clean_textView:
			// The toast is shown right after clearCache returns.
			CacheCenter.clearCache();
			ToastUtil.show("缓存已清除");
			break;
		case R.id.setting_logout_textView:
			ActivitySwitcher.goBackGround(act);
			break;
		}
	}
}
