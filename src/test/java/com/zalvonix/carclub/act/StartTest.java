/*
 * Tests the start-up and main screens. The first launch registers a uid and goes to the guide,
 * while a later launch goes straight to MainActivity. Offline, the welcome screen shows the
 * network error and leaves only on a second back press. The main screen's tabs and buttons open
 * the expected pages, a destroyed MainActivity is dropped from GroupKeeper's observers, and the
 * network error view follows connectivity broadcasts.
 */
package com.zalvonix.carclub.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.NoticeCreator;
import com.zalvonix.carclub.actfrg.titled.PersonalCenter;
import com.zalvonix.carclub.biz.GroupKeeper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动页注册并进入引导页或主界面；主界面的两页、按钮和断网提示
 */
public class StartTest extends AppTestBase {

	@Test
	public void splashRegistersOnceAndOpensGuideThenMain() {
		HcbApp app = HcbApp.getSelf();
		// With Robolectric's fresh preferences this counts as a first start, so the welcome screen
		// leads to the guide.
		Intent next = nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		String uid = app.getUid();
		// Registration must leave the same uid in both the app object and Preferences.
		assertNotNull(uid);
		assertEquals(uid, Preferences.getUid(app));
		// 引导页最后一页的按钮进入主界面
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// 再次启动：不再注册，直接进入主界面
		next = nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, app.getUid());
		assertFalse(app.setUid("other"));
	}

	@Test
	public void splashShowsNetErrorWhenRegisterFailsAndBackTwiceLeaves() throws Exception {
		offline(() -> {
			WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// Read before waiting, so the condition compares against the localized text.
			String netError = w.getString(R.string.net_error);
			waitFor(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
			// 开机已久：时钟走过两秒的间隔
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// The first back press shows the prompt and does not finish; only the second finishes.
			w.onBackPressed();
			assertEquals(w.getString(R.string.press_again_to_leave), ShadowToast.getTextOfLatestToast());
			assertFalse(w.isFinishing());
			w.onBackPressed();
			assertTrue(w.isFinishing());
		});
	}

	@Test
	public void mainShowsPagesAndOpensPersonalAndPublish() throws Exception {
		MainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The main screen opens on page 1 with the square tab selected; clicking the group tab
		// must switch to page 0.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.tab_square).isSelected());
		main.findViewById(R.id.tab_group).performClick();
		waitFor(() -> pager.getCurrentItem() == 0 && main.findViewById(R.id.tab_group).isSelected());
		// 发现页的热门小组来自服务器
		waitFor(() -> textOf(main.getWindow().getDecorView()).contains("热门"));

		main.findViewById(R.id.btn_to_personal).performClick();
		// getNextStartedActivity removes the Intent it returns, so the later call sees the publish
		// Intent.
		Intent personal = shadowOf(main).getNextStartedActivity();
		assertEquals(NaviActivity.class.getName(), personal.getComponent().getClassName());
		// The "fragment_name" extra names the TitleFragment class that NaviActivity will host.
		assertEquals(PersonalCenter.class.getName(), personal.getStringExtra("fragment_name"));
		main.findViewById(R.id.btn_to_publish).performClick();
		assertEquals(NoticeCreator.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("fragment_name"));
		// 销毁的主界面不再留在 GroupKeeper 的观察者里
		java.lang.reflect.Field f = GroupKeeper.class.getDeclaredField("joinObvers");
		// Reads the private list by its declared name, so renaming that field breaks this test
		// here.
		f.setAccessible(true);
		List<?> obs = (List<?>) f.get(HcbApp.getSelf().getGroupKeeper());
		// A separate controller lets the test drive this instance all the way to destroy.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(obs.contains(c.get()));
		c.pause().stop().destroy();
		assertFalse(obs.contains(c.get()));
	}

	@Test
	public void netErrorViewShowsWhileOffline() {
		MainActivity main = startMain();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network stands for offline; the broadcast is what notifies MainActivity.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// netView is null-checked first so the condition cannot throw before the view exists.
		waitFor(() -> main.netView != null && main.netView.getVisibility() == View.VISIBLE);
		// Restores the saved network info, and the error view must then hide.
		shadowOf(cm).setActiveNetworkInfo(online);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> main.netView.getVisibility() == View.GONE);
	}
}
