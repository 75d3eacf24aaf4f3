/*
 * Tests for the hot-group list and the group search results reached from the discovery page. Small
 * helpers find the ListView in a window, find a row by group name and run a search. The main test
 * joins a group on the hot list and checks that a recycled row opens the group it now shows. It
 * then quits that group from the search results and quits again from the hot page, whose button
 * still reads quit, so both pages share server state but not their labels.
 */
package com.zalvonix.carclub.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 热门小组、小组搜索结果和加入
 */
public class HotGroupTest extends AppTestBase {

	/** 界面上的列表 */
	static ListView list(View v) {
		// Depth-first: returns the view itself when it is a ListView, else the first ListView
		// among its descendants in child order, or null if there is none.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// The instanceof check in the loop condition ends the loop at once for leaf views, so the
		// cast is reached only for ViewGroups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView lv = list(((ViewGroup) v).getChildAt(i));
			if (lv != null) {
				return lv;
			}
		}
		return null;
	}

	/** 列表中名为 name 的小组那一行 */
	static View row(Activity act, String name) {
		// Only laid-out children of the list are scanned, so the wanted row must be on screen.
		ListView lv = list(act.getWindow().getDecorView());
		// One-element array lets the lambda pass the matching row out, since lambdas can capture
		// only effectively final locals.
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.cell_hot_group_name);
				// Rows without a name view are skipped; contentEquals compares with the
				// CharSequence from getText directly.
				if (t != null && name.contentEquals(t.getText())) {
					found[0] = lv.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 搜索 key，返回结果页 */
	static Activity search(MainActivity main, String key) {
		((EditText) main.findViewById(R.id.dis_group_search)).setText(key);
		main.findViewById(R.id.btn_go_search).performClick();
		// The intent the search button started is opened, and that activity is the result page
		// returned.
		return open(nextStarted(main));
	}

	@Test
	public void hotGroupsAndSearchResultsJoinAndQuit() {
		MainActivity main = DiscoveryTest.openDiscovery();
		main.findViewById(R.id.hot_group_title).performClick();
		Activity hot = open(nextStarted(main));
		TextView join = (TextView) row(hot, "上海自驾游").findViewById(R.id.btn_join);
		assertEquals("加入", join.getText().toString());
		join.performClick();
		// The label flips to quit only once the join reply arrives, hence the wait.
		waitFor(() -> "退出".contentEquals(join.getText()));
		// 滚动时复用的行打开它此刻显示的小组
		ListAdapter rows = ((HeaderViewListAdapter) list(hot.getWindow().getDecorView()).getAdapter()).getWrappedAdapter();
		// Passing row 0's view as convertView rebinds it to position 1, as ListView does when it
		// recycles rows while scrolling.
		View reused = rows.getView(1, rows.getView(0, null, null), null);
		reused.performClick();
		// The name now shown on the reused row must be the group_name the click sent.
		assertEquals(((TextView) reused.findViewById(R.id.cell_hot_group_name)).getText().toString(),
				nextStarted(hot).getStringExtra("group_name"));
		// 服务器记下了加入：搜索结果里它是已加入的
		Activity found = search(main, "自驾");
		TextView quit = (TextView) row(found, "上海自驾游").findViewById(R.id.btn_join);
		assertEquals("退出", quit.getText().toString());
		quit.performClick();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加入", quit.getText().toString());
		// 热门小组页上仍显示已加入：再退出时服务器答"没有加入"，也算退出成功
		ShadowToast.reset();
		// This button still reads quit, so a second quit goes out for a group already left, and
		// the test still expects the success toast and the join label.
		join.performClick();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加入", join.getText().toString());
		// 结果行打开小组页
		row(found, "上海自驾游").performClick();
		assertEquals("上海自驾游", nextStarted(found).getStringExtra("group_name"));
	}

	@Test
	public void searchChecksKeywordAndShowsNoMatchAsEmpty() {
		MainActivity main = DiscoveryTest.openDiscovery();
		main.findViewById(R.id.btn_go_search).performClick();
		assertEquals("还没有输入关键字哦~", ShadowToast.getTextOfLatestToast());
		// An empty keyword shows a toast and starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		Activity none = search(main, "没有这个圈子");
		ListView lv = list(none.getWindow().getDecorView());
		// A keyword matching nothing still opens the result page, which ends with zero rows.
		waitFor(() -> lv.getCount() == 0);
	}
}
