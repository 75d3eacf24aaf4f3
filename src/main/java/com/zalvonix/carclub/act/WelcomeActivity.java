/*
 * Splash screen that stays for at least three seconds and then opens either the first-run guide or
 * the main screen. Readiness is the static started flag. onResume sets it when the app already has
 * a uid; otherwise RegistLoader is asked for one, and a failed load only shows a network error
 * toast. A Timer thread polls the flag and, once it is set, picks the target and posts the start
 * and finish to the app's handler. Back must be pressed twice within two seconds to leave the app.
 */
package com.zalvonix.carclub.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ShortcutHelper;
import com.zalvonix.carclub.loader.RegistLoader;
import com.zalvonix.carclub.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

	private static final int STAY_TIME = 3000;
	private static final int SECOND = 1000;
	private static final int WAIT_TIME = 500;

	private Handler uiHandler;
	/**
	 * static, so the flag stays true across instances in the same process; a later instance enters
	 * as soon as its timer first fires.
	 */
	private static boolean started = false;
	private long backPressTime = 0;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		uiHandler = HcbApp.getSelf().getHandler();
		ShortcutHelper.createShortcut(this);
		waitForUid();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String uid = HcbApp.getSelf().getUid();
		if(uid != null)
			started = true;
		else
			loadUid();
	}

	private void loadUid() {
		new RegistLoader().load(new RegistLoader.RegistReactor() {
			
			@Override
			public void onLoaded(String uid) {
				// A null uid leaves started false, so the timer keeps polling and the next
				// onResume tries again.
				if(uid != null)
					started = true;
				else
					checkNetWork();
			}
		});
	}
	
	protected void checkNetWork() {
		ToastUtil.show(getString(R.string.net_error));
	}

	private void waitForUid() {
		timer = new Timer();
		// Polls on the Timer's own thread, first after 3000 ms and then every 500 ms. cancel stops
		// it after entering once; onDestroy ends the Timer's thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (started) {
					enterApp();
					cancel();
				}
			}
		}, STAY_TIME, WAIT_TIME);
	}

	private void enterApp() {
		// The flag is cleared before entering, so the guide appears once and later launches go to
		// MainActivity.
		if (Preferences.isFirstStart(this)) {
			Preferences.setFirstStart(this, false);
			enter(GuideActivity.class);
		} else
			enter(MainActivity.class);
	}

	private void enter(final Class<? extends Activity> act) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, act));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		long curr = SystemClock.uptimeMillis();
		// For example, presses at 10000 and 11500 ms are 1500 apart, which is not over 2000, so
		// the second press exits. Presses at 10000 and 12500 only restart the window.
		if (curr - backPressTime > 2 * SECOND) {
			backPressTime = curr;
			ToastUtil.show(getString(R.string.press_again_to_leave));
		} else
			onExit();
	}
	/**
	 * Reports the process end to the analytics agent, then finishes and calls the application's
	 * onTerminate.
	 */
	private void onExit() {// 彻底退出应用
		MobclickAgent.onKillProcess(this);
		finish();
		HcbApp.getSelf().onTerminate();
	}

}
