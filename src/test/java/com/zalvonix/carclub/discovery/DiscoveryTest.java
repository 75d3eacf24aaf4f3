/*
 * Tests the discovery page inside MainActivity. openDiscovery waits until the page is filled from
 * the stub server, pick drives a picker Activity and hands its result back to MainActivity, and
 * refresh triggers a pull-to-refresh and waits for it to finish. The tests cover the saved brand
 * and city keywords surviving a refresh and a recreate, cell images being replaced on reuse, an
 * offline refresh, and a duplicate load being ignored.
 */
package com.zalvonix.carclub.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.actfrg.DiscoveryFragment;
import com.zalvonix.carclub.loader.DiscoveryInfoLoader;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 发现页的热门小组、资讯和周评，在发现页选的品牌和城市存为关键词，下拉刷新
 */
public class DiscoveryTest extends AppTestBase {

	/** 打开主界面的发现页，等它从服务器填好 */
	static MainActivity openDiscovery() {
		MainActivity main = startMain();
		main.findViewById(R.id.tab_group).performClick();
		// A non-empty third weekly report title is taken as the sign that the server data has
		// arrived.
		waitFor(() -> ((TextView) main.findViewById(R.id.cell_week_report_title3)).length() > 0);
		return main;
	}

	static DiscoveryFragment discovery(MainActivity main) {
		// The fragment is found by type among the attached fragments.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiscoveryFragment) {
				return (DiscoveryFragment) f;
			}
		}
		throw new AssertionError("no DiscoveryFragment");
	}

	/** 点发现页上的选择项，在打开的选择页里操作，把结果交回主界面 */
	static void pick(MainActivity main, int id, java.util.function.Consumer<Activity> user) {
		main.findViewById(id).performClick();
		// The click must start an Activity for a result; the request Intent is used both to open
		// the picker and to route the result back.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		Activity picker = open(req.intent);
		user.accept(picker);
		// The picker must finish itself after the user acts; its result code and data are then
		// delivered to MainActivity.
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void showsServerDataAndSavesPickedBrandAndCity() {
		MainActivity main = openDiscovery();
		String page = textOf(main.findViewById(R.id.discovery_container));
		assertTrue(page, page.contains("杭州") && page.contains("杭州大众车友会") && page.contains("春季自驾游路线推荐"));
		// 关注品牌的图标从服务器载入
		waitFor(() -> ((ImageView) main.findViewById(R.id.dis_brand_image)).getDrawable() != null);
		// 选品牌
		pick(main, R.id.dis_brand_pick, picker -> {
			ListView list = (ListView) picker.findViewById(R.id.car_brand);
			// Position 2 needs at least three items, so the test waits for the list to fill from
			// the server.
			waitFor(() -> list.getAdapter().getCount() > 2);
			// Clicks position 2 with no view and id 0.
			list.performItemClick(null, 2, 0);
		});
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		String brand = ((TextView) main.findViewById(R.id.dis_brand_pick)).getText().toString();
		// 选城市：北京市 西城区
		ShadowToast.reset();
		pick(main, R.id.dis_location_pick, picker -> {
			((NumberPicker) picker.findViewById(R.id.city)).setValue(1);
			picker.findViewById(R.id.city_complete).performClick();
		});
		assertEquals("北京", city(main));
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saved to check that the refresh below does not change it.
		String gid = PreferenceManager.getDefaultSharedPreferences(main).getString("key_gid", null);
		// 下拉刷新：从服务器读回的关键词
		((TextView) main.findViewById(R.id.dis_location_pick)).setText("");
		((TextView) main.findViewById(R.id.dis_brand_pick)).setText("");
		refresh(main);
		assertEquals("北京", city(main));
		assertEquals(brand, ((TextView) main.findViewById(R.id.dis_brand_pick)).getText().toString());
		assertEquals(gid, PreferenceManager.getDefaultSharedPreferences(main).getString("key_gid", null));
	}

	/** 下拉刷新：等一秒后重载，显示服务器上的城市 */
	static void refresh(MainActivity main) {
		ShadowToast.reset();
		((SwipeRefreshLayout.OnRefreshListener) discovery(main)).onRefresh();
		// Moves the looper clock past the one-second delay before waiting for the completion
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	static String city(MainActivity main) {
		return ((TextView) main.findViewById(R.id.dis_location_pick)).getText().toString();
	}

	/** 打开选城市页，交回它选的 city */
	static void handBackCity(MainActivity main, String city) {
		main.findViewById(R.id.dis_location_pick).performClick();
		Intent req = shadowOf(main).getNextStartedActivityForResult().intent;
		// Hands a result straight back without opening the picker, with the chosen name in the
		// "city" extra.
		shadowOf(main).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("city", city));
	}

	/** 选城市交回 "省 市" 或 "直辖市 区"；服务器没有其天气数据的城市也保存 */
	@Test
	public void pickedCityFormsKeptAfterRefresh() {
		MainActivity main = openDiscovery();
		ShadowToast.reset();
		// For "province city" input the label is expected to show just the city, for example 南京
		// from "江苏省 南京市".
		handBackCity(main, "江苏省 南京市");
		assertEquals("南京", city(main));
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		refresh(main);
		assertEquals("南京", city(main));
		ShadowToast.reset();
		// For "municipality district" input the label is expected to show the municipality.
		handBackCity(main, "上海市 浦东新区");
		assertEquals("上海", city(main));
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		refresh(main);
		assertEquals("上海", city(main));
		// 名字里没有“市”的地区也保存
		ShadowToast.reset();
		handBackCity(main, "四川省 阿坝藏族羌族自治州");
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		refresh(main);
		assertEquals("四川省 阿坝藏族羌族自治州", city(main));
	}

	/** 选城市时主界面被重建（如旋转）：选的城市仍交给发现页，发现页仍会载入 */
	@Test
	public void pickedCityReachesDiscoveryAfterRecreate() {
		startMain();
		// A second MainActivity is built, its state saved, and then destroyed; it is recreated
		// from that state but not resumed, so the result arrives before resume.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Bundle state = new Bundle();
		c.pause().saveInstanceState(state).stop().destroy();
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).create(state).start()
				.restoreInstanceState(state).postCreate(state);
		ShadowToast.reset();
		// Calls onActivityResult directly with the PICK_CITY request code, as the picker's result
		// would.
		again.get().onActivityResult(MainActivity.PICK_CITY, Activity.RESULT_OK, new Intent().putExtra("city", "江苏省 苏州市"));
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		MainActivity main = again.resume().visible().get();
		// Switching away and back makes the discovery page load, and the city label is checked
		// once it has filled.
		main.findViewById(R.id.tab_square).performClick();
		main.findViewById(R.id.tab_group).performClick();
		waitFor(() -> ((TextView) main.findViewById(R.id.cell_week_report_title3)).length() > 0);
		assertEquals("苏州", city(main));
	}

	/** 滚动时复用的热门小组和资讯格子不再显示它先前那一项的图 */
	@Test
	public void reusedCellsDropTheirEarlierImage() {
		MainActivity main = openDiscovery();
		// Each pair is a grid id and the id of the image inside one of its cells.
		int[][] grids = {{R.id.hot_group_grid, R.id.dis_cell_hot_group_header}, {R.id.dis_news_list, R.id.cell_dis_news_header}};
		for (int[] g : grids) {
			GridView grid = (GridView) main.findViewById(g[0]);
			View cell = grid.getAdapter().getView(0, null, grid);
			ImageView img = (ImageView) cell.findViewById(g[1]);
			// Waits for the stub drawable to be replaced by the loaded image before reusing the
			// cell.
			Drawable stub = img.getDrawable();
			waitFor(() -> img.getDrawable() != stub);
			Drawable first = img.getDrawable();
			// Passes the filled cell back as convertView for item 1; it must not keep item 0's
			// drawable.
			grid.getAdapter().getView(1, cell, grid);
			assertNotSame(first, img.getDrawable());
		}
	}

	/** 服务器不可达时下拉刷新：转圈停下，页面不变，也不说刷新完成 */
	@Test
	public void failedRefreshStopsSpinner() {
		MainActivity main = openDiscovery();
		ShadowToast.reset();
		refreshOffline((SwipeRefreshLayout) main.findViewById(R.id.discovery_container),
				(SwipeRefreshLayout.OnRefreshListener) discovery(main));
		// After the failed refresh the weekly report is still shown, and since toasts were reset,
		// no completion toast was raised.
		assertTrue(((TextView) main.findViewById(R.id.cell_week_report_title3)).length() > 0);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/** 首次载入未答时再次载入（如下拉刷新）：不带 body 的同一请求被忽略 */
	@Test
	public void secondLoadWhileFirstRunsIsIgnored() {
		DiscoveryInfoLoader loader = new DiscoveryInfoLoader();
		int[] answers = {0};
		// Two loads are started before the first answers; only one callback runs.
		loader.dataLoad(body -> answers[0]++);
		loader.dataLoad(body -> answers[0]++);
		waitFor(() -> answers[0] == 1);
		// Once the first answer has come back, a new load is answered again, which brings the
		// count to two.
		loader.dataLoad(body -> answers[0]++);
		waitFor(() -> answers[0] == 2);
	}
}
