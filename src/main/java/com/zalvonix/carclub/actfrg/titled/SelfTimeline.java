/*
 * Titled page that embeds TimelineFragment for the current user's uid. The child is placed into
 * R.id.user_content once the layout exists, and replace swaps out whatever that container already
 * held.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.TimelineFragment;

public class SelfTimeline extends TitleFragment {
	private TimelineFragment mFrag;

	@Override
	public int getTitleId() {
		return R.string.timeline;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_titled_user, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// This runs in onViewCreated because the target container must already be in the inflated
		// layout.
		insertFragment(R.id.user_content);
		
	}

	private void insertFragment(int id) {
		mFrag = new TimelineFragment().setUid(app.getUid());
		getChildFragmentManager().beginTransaction()
		.replace(id, mFrag)
		.commit();
	}
}
