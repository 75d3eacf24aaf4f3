/*
 * Builds a page screen from a fragment class name: it creates or recovers the TitleFragment, hands
 * it the intent extras and this activity, lays out the navigation bar around it, and routes the
 * left button, back key, right button and activity results to it. Optional interfaces on the
 * fragment (ActDecorator, NaviLeftListener, NaviRightListener, NaviRightDecorator) switch each of
 * these hooks on. isDisable and destroyed let late callbacks see that the page is gone.
 */
package com.zalvonix.carclub.act;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.TitleFragment;
import com.zalvonix.carclub.actlink.ActDecorator;
import com.zalvonix.carclub.actlink.NaviLeftListener;
import com.zalvonix.carclub.actlink.NaviRightDecorator;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.utils.ReflectUtil;
import com.zalvonix.carclub.utils.StringUtil;

/**
 * Hosts one TitleFragment, named by the EXT_FRAGMENT extra, under the navigation bar, and wires the
 * bar's title and buttons to that fragment. The counterpart of TitledActionAct.
 */
public class NaviActivity extends BaseFragAct {

	public static final String EXT_FRAGMENT = "fragment_name";

	protected TitleFragment fragment;
	private TextView txtTitle;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After the process was killed, super has already restored the page with its saved state.
		fragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.act_content);
		// A recovered fragment keeps its own arguments and is already in act_content, so both
		// steps below are skipped for it.
		boolean restored = fragment != null;
		if (!restored)
			fragment = createInstance(getIntent().getStringExtra(EXT_FRAGMENT));
		// Reached when the extra is missing or names a class that is not a TitleFragment; the
		// screen closes without showing anything.
		if (fragment == null) {
			finish();
			return;
		}
		// The intent's extras become the fragment's arguments.
		if (!restored)
			fragment.setArguments(getIntent().getExtras());
		// Set on both paths, so act is ready before the fragment's onCreate.
		fragment.setActivity(this);
		// The decorator's two hooks bracket setContentView, so the fragment can act on the window
		// before and after the layout exists.
		ActDecorator decorator = fragment instanceof ActDecorator ? (ActDecorator) fragment : null;
		if (decorator != null)
			decorator.beforeContentView();
		setContentView(R.layout.navigator);
		if (decorator != null)
			decorator.afterContentView();
		// Needs the bar's views, so it must follow setContentView.
		initNaviBar();
		if (!restored)
			getSupportFragmentManager().beginTransaction().replace(R.id.act_content, fragment).commit();
	}

	private void initNaviBar() {
		txtTitle = (TextView) findViewById(R.id.navi_title);
		int title = fragment.getTitleId();
		// A positive resource id wins over the title string.
		if (title > 0)
			txtTitle.setText(title);
		else
			setNaviTitle(fragment.getTitleName());

		findViewById(R.id.action_navi_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftClicked();
			}
		});

		TextView btnRight = (TextView) findViewById(R.id.navi_right_txt_first);
		// Both right-button interfaces may apply; the decorator runs second and can override the
		// listener's text.
		if (fragment instanceof NaviRightListener) {
			final NaviRightListener l = (NaviRightListener) fragment;
			btnRight.setVisibility(View.VISIBLE);
			// A rightText of 0 or less keeps the text from the layout.
			if (l.rightText() > 0)
				btnRight.setText(l.rightText());
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					l.onRightClicked(v);
				}
			});
		}
		if (fragment instanceof NaviRightDecorator) {
			btnRight.setVisibility(View.VISIBLE);
			((NaviRightDecorator) fragment).decorRightBtn(btnRight);
		}
	}

	/**
	 * The left button and the back key both go to the fragment when it is a NaviLeftListener, and
	 * its flag is returned; otherwise the page closes.
	 */
	public boolean onLeftClicked() {
		if (fragment instanceof NaviLeftListener)
			return ((NaviLeftListener) fragment).onLeftClicked();
		finishSelf();
		return false;
	}

	@Override
	public void onBackPressed() {
		// The returned flag is not used here; whether the page closes rests on onLeftClicked
		// alone.
		onLeftClicked();
	}

	public void setNaviTitle(String title) {
		if (!StringUtil.isEmpty(title))
			txtTitle.setText(title);
	}

	public void finishSelf() {
		ActivitySwitcher.finish(this);
	}

	/**
	 * True once the activity is finishing or destroyed, so late callbacks touch no views.
	 */
	public boolean isDisable() {
		return destroyed || isFinishing();
	}

	/**
	 * Keeps the page's height equal to the visible window, so the part above the soft keyboard
	 * stays whole.
	 */
	public void delegateResize() {
		final View whole = findViewById(R.id.act_whole);
		whole.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at 0, so the first positive height is always applied.
			private int lastHeight;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				whole.getWindowVisibleDisplayFrame(r);
				// For a frame with top 50 and bottom 1200 the page is set to 1150 pixels; later
				// layouts with the same height do nothing, which stops a layout loop.
				int height = r.bottom - r.top;
				if (height > 0 && height != lastHeight) {
					lastHeight = height;
					whole.getLayoutParams().height = height;
					whole.requestLayout();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pages start pickers through this activity, so their results are handed on. Results
		// of a fragment's own requests (index in the high bits) are already routed by super.
		if (fragment != null && (requestCode >> 16) == 0)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	private TitleFragment createInstance(String fragName) {
		Object obj = ReflectUtil.createInstance(fragName);
		return obj instanceof TitleFragment ? (TitleFragment) obj : null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super, so isDisable stays true from here on even if isFinishing were false.
		destroyed = true;
	}
}
