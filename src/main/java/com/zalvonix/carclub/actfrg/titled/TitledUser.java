/*
 * Shows one user's page: onCreate parses the user from the fragment arguments, then onViewCreated
 * sets the navigation title to the user's name and embeds a UserFragment. The right navigation
 * button reports that user. The user must arrive as JSON under KEY_USER before onCreate; without
 * it, or without a uid, no title is set, no content fragment is added and the report button does
 * nothing.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.UserFragment;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.loader.ReportLoader;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TitledUser extends TitleFragment implements NaviRightListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(TitledUser.class);

	/**
	 * Argument key whose value is a User serialized as JSON, read back by getDataFromBundle.
	 */
	public static final String KEY_USER = "key_user";
	
	private User user;

	@Override
	public int rightText() {
		return R.string.report;
	}

	@Override
	public void onRightClicked(View v) {
		report();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromBundle(getArguments());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_titled_user, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreate has parsed the arguments, so user is already set here if it was
		// passed.
		if(user != null && user.getUid() != null) {
			act.setNaviTitle(user.getUserName());
			insertFragment(R.id.user_content);
		}
	}
	
	private void getDataFromBundle(Bundle bundle) {
		if(bundle != null) {
			String strUser = bundle.getString(KEY_USER);
			if(!StringUtil.isEmpty(strUser)) {
				user = JSONObject.parseObject(strUser, User.class);
				LoggerUtil.t(LOG, "init user-page with user:{}", user);
			}
		}
	}

	protected void report() {
		// Without a user argument there is no one to report, and the tap does nothing.
		if(user == null) {
			return;
		}
		// Reports the shown user's uid. The toast reads report plus succeed or failed; the strings
		// come from the app, since the page may be gone by the time the answer arrives.
		new ReportLoader().reportUser(user.getUid(), new ReportLoader.ReportReactor() {
			@Override
			public void onResult(boolean succeed) {
				ToastUtil.show(app.getString(R.string.report) + app.getString(succeed?R.string.succeed:R.string.failed));
			}
		});
	}
	
	private UserFragment mFrag;
	
	private void insertFragment(int containerId) {
		mFrag = new UserFragment().setUser(user).setVisible(true);
		// replace swaps out whatever fragment already sits in the container instead of stacking
		// another one on top.
		getChildFragmentManager().beginTransaction().replace(containerId, mFrag).commit();
	}

}
