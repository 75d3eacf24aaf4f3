/*
 * The shared base for the Robolectric tests. It starts one stub API server per JVM and points the
 * app at it by setting HttpProvider.API_BASE as a system property. Its helpers run the main looper
 * until a condition holds, point requests at an unreachable port for the length of a block, follow
 * an Activity to the one it starts, and collect the visible text of a view tree. Tests chain them:
 * startMain or openFragment give a running screen, waitFor lets network answers posted to the main
 * thread arrive, and textOf reads what the screen shows.
 */
package com.zalvonix.carclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.act.WelcomeActivity;
import com.zalvonix.carclub.actfrg.titled.TitleFragment;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.http.HttpProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubapi.ApiServer;

/**
 * 测试基类：启动 stubs/api 的服务器替身，把应用的请求指向它
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static and started only once, so the same server serves every test class in the JVM.
	 */
	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port; baseUrl reports the one actually bound.
			server = ApiServer.start(0);
		}
		// Set at the start of every test class, not only the first, so each class begins pointed
		// at the server.
		System.setProperty(HttpProvider.API_BASE, server.baseUrl());
	}

	/**
	 * 运行主线程消息，直到条件成立（最多10秒）
	 */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Drains the queued main-thread messages before each check; even a condition that is
			// already true drains them once.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				// The pause gives background threads, such as network calls, time to post their
				// results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 服务器不可达时做 r，之后再指回服务器 */
	public static void offline(Runnable r) {
		// Points requests at a local port with no server, so every call fails as if the server
		// were unreachable.
		System.setProperty(HttpProvider.API_BASE, "http://127.0.0.1:1");
		try {
			r.run();
		} finally {
			// Restored in finally, so a failing block does not leave later tests offline.
			System.setProperty(HttpProvider.API_BASE, server.baseUrl());
		}
	}

	/** 服务器不可达时下拉刷新（一秒后重载），等转圈停下 */
	public static void refreshOffline(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
		offline(() -> {
			// The spinner is set first, the way a user's pull would set it, so the test can watch
			// it stop.
			layout.setRefreshing(true);
			listener.onRefresh();
			// The 1100 ms covers the one-second delayed reload before the wait begins.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			waitFor(() -> !layout.isRefreshing());
		});
	}

	/** 等界面启动下一个界面，返回其 Intent */
	public static Intent nextStarted(Activity act) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 按 Intent 运行它所指的界面 */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 从启动页进入主界面（非首次启动） */
	public static MainActivity startMain() {
		// Clearing the first-start flag makes the welcome screen go to MainActivity rather than
		// the guide; the assertion below checks that it did.
		Preferences.setFirstStart(HcbApp.getSelf(), false);
		Intent next = nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return (MainActivity) open(next);
	}

	/** 像应用那样经 ActivitySwitcher 打开一个标题页，返回承载它的 NaviActivity */
	public static NaviActivity openFragment(Activity from, Class<? extends TitleFragment> cls, Bundle bundle) {
		// A null bundle uses the overload that takes no bundle.
		if (bundle == null) {
			ActivitySwitcher.startFragment(from, cls);
		} else {
			ActivitySwitcher.startFragment(from, cls, bundle);
		}
		return (NaviActivity) open(nextStarted(from));
	}

	/**
	 * 界面上所有可见文字
	 */
	public static String textOf(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// INVISIBLE and GONE views are skipped together with their whole subtree, so hidden text
		// is never collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Takes only non-empty text, one line per view, depth first in child order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
