/*
 * Hosts one TitledActionFrg, chosen by class name from the launching Intent, under a navigation
 * bar that the fragment controls. onCreate builds the fragment by reflection from the EXT_FRAGMENT
 * extra and finishes at once if that fails. Otherwise it hands the fragment the Intent extras and
 * this activity, inflates the layout, wires the bar and places the fragment in the content
 * container. The fragment's title id or name sets the bar title, and the left and right clicks go
 * to the fragment when it implements the matching listener interfaces. The right side switches
 * between a first button and a second button with a search field, and isSearchBtn tracks which is
 * showing.
 */
package com.zalvonix.carclub.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.TitledActionFrg;
import com.zalvonix.carclub.actlink.ActionNaviRigtListener;
import com.zalvonix.carclub.actlink.NaviLeftListener;
import com.zalvonix.carclub.utils.ReflectUtil;
import com.zalvonix.carclub.utils.StringUtil;

public class TitledActionAct extends BaseFragAct {

	/**
	 * Intent extra holding the class name that is passed to ReflectUtil.createInstance; without it
	 * the activity finishes immediately.
	 */
	public static final String EXT_FRAGMENT = "fragment_name";
	protected final HcbApp app = HcbApp.getSelf();

	protected TitledActionFrg fragment;
	/**
	 * Becomes true in onDestroy and stays true for the rest of the instance's life.
	 */
	protected boolean isDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing name, or an object that is not a TitledActionFrg, yields null here.
		fragment = createInstance(getFragmentName(getIntent()));
		if (fragment == null) {
			finish();
		} else {
			// Arguments and the activity reference are set before the fragment is added.
			// initNaviBar must follow setContentView because it looks up views in action_titled.
			fragment.setArguments(getIntent().getExtras());
			fragment.setActivity(this);
			setContentView(R.layout.action_titled);
			initNaviBar();
			addFragment();
		}
	}

	private void addFragment() {
		// replace leaves only this fragment in the container; commit is asynchronous, so the
		// fragment's view does not exist yet when onCreate returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.titled_act_content, fragment).commit();
	}

	public void initNaviBar() {
		initTitle();
		initLeft();
		initRight();
	}

	protected TextView btn1;
	protected TextView btn2;
	protected AutoCompleteTextView edt;
	/**
	 * false while btn1 is shown; true after refreshBtn has switched to btn2 and the visible search
	 * field.
	 */
	private boolean isSearchBtn = false;

	/**
	 * btn1 starts shown and btn2 hidden. Clicks are wired only when the fragment implements
	 * ActionNaviRigtListener; otherwise the buttons have no handlers.
	 */
	private void initRight() {
		btn1 = (TextView) findViewById(R.id.navi_right_txt_first);
		btn1.setVisibility(View.VISIBLE);
		btn2 = (TextView) findViewById(R.id.navi_right_txt_second);
		btn2.setVisibility(View.GONE);
		edt = (AutoCompleteTextView) findViewById(R.id.tag_search_edit);
		if (fragment instanceof ActionNaviRigtListener) {
			final ActionNaviRigtListener l = (ActionNaviRigtListener) fragment;
			btn1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						// The flag tells the fragment which button was pressed: true for btn1,
						// false for btn2. The fragment is called before the toggle, so it still
						// sees the old visibility.
						l.onRightClicked(v, edt, true);
						refreshBtn();
					}
				}
			});
			btn2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onRightClicked(v, edt, false);
						refreshBtn();
					}
				}
			});
		}
	}

	/**
	 * Each call flips the right side. For example, the first click hides btn1 and shows btn2 and
	 * edt sliding in; the second click reverses that. The state stays in step with the views only
	 * if every toggle goes through this method.
	 */
	public void refreshBtn() {
		if (!isSearchBtn) {
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			edt.setVisibility(View.VISIBLE);
			edt.startAnimation(AnimationUtils.loadAnimation(app,
					R.anim.slide_in_from_right));
			isSearchBtn = true;
		} else {
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			edt.setVisibility(View.GONE);
			edt.startAnimation(AnimationUtils.loadAnimation(app,
					R.anim.slide_in_from_right_left));
			isSearchBtn = false;
		}
	}

	/**
	 * A positive string resource id takes precedence over the name. With an id of 0 or less and an
	 * empty name, the layout's own title text is kept.
	 */
	public void initTitle() {
		int title = fragment.getTitleId();
		String titleName = fragment.getTitleName();
		if (title > 0) {
			((TextView) findViewById(R.id.navi_title)).setText(title);
		} else if (!StringUtil.isEmpty(titleName)) {
			((TextView) findViewById(R.id.navi_title)).setText(titleName);
		}
	}

	/**
	 * Without a NaviLeftListener, the left icon acts as the back key.
	 */
	public void initLeft() {
		ImageView btn = (ImageView) findViewById(R.id.action_navi_left);
		if (fragment instanceof NaviLeftListener) {
			final NaviLeftListener l = (NaviLeftListener) fragment;
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onLeftClicked();
					}
				}
			});
		} else {
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	public String getFragmentName(Intent intent) {
		return intent != null ? intent.getStringExtra(EXT_FRAGMENT) : null;
	}

	/**
	 * Anything that is not a TitledActionFrg, including null, becomes null so that onCreate can
	 * finish.
	 */
	private TitledActionFrg createInstance(String fragName) {
		Object obj = ReflectUtil.createInstance(fragName);
		if (!(obj instanceof TitledActionFrg)) {
			obj = null;
		}
		return (TitledActionFrg) obj;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

}
