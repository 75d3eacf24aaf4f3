/*
 * Shows one of the hot notice lists, chosen by an integer type in the arguments, by placing a
 * NoticesOfType child fragment into the holder view of the shared notice-list layout. getTitleId
 * reads the type, and onCreateView passes it on.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.NoticesOfType;

public class NoticeListByType extends TitleFragment {

	public static final String KEY_TYPE = "key_type";

	private FragmentManager fragmentManager;
	private NoticesOfType noticesOfType;
	private int type;

	@Override
	public int getTitleId() {
		getNoticeFromBundle(getArguments());
		// type 2 is the hot-vote list, anything else the hot-ask list
		return type == 2 ? R.string.hot_vote
				: R.string.hot_ask;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Kept for the transaction in onCreateView.
		fragmentManager = getFragmentManager();

		super.onCreate(savedInstanceState);
	}

	private void getNoticeFromBundle(Bundle arg) {
		// Bundle.getInt gives 0 when the key is absent, and 0 picks the hot-ask title. Null
		// arguments also leave type at 0.
		if (arg != null) {
			type = arg.getInt(KEY_TYPE);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.notice_list_by_tag, container,
				false);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		noticesOfType = new NoticesOfType(type);
		transaction.replace(R.id.notice_list_by_tag_holder, noticesOfType);
		transaction.commit();
		return rootView;
	}

}
