/*
 * Shared helpers for the notice tests post a notice through the app, lay out a list and open a
 * notice from the square. The tests here check the picture viewer's page retention and the
 * square's paging. post waits on two slots: done[0] marks that the callback ran and done[1] holds
 * its result, so a failed post fails the assert instead of waiting forever.
 */
package com.zalvonix.carclub.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.act.PictureActivity;
import com.zalvonix.carclub.actfrg.SquareFragment;
import com.zalvonix.carclub.http.HttpProvider;
import com.zalvonix.carclub.loader.NoticeCreateLoader;
import com.zalvonix.carclub.model.bean.NoticeCreate;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 广场的帖子列表、刷新和翻页
 */
public class SquareTest extends AppTestBase {

	/** 经应用的发帖接口发一条普通帖 */
	static void post(String content) {
		boolean[] done = new boolean[2];
		NoticeCreate n = new NoticeCreate();
		n.setContent(content);
		new NoticeCreateLoader().upload(n, ok -> {
			done[0] = true;
			done[1] = ok;
		});
		waitFor(() -> done[0]);
		assertTrue(done[1]);
	}

	/** 布局列表（ListView 只为放得下的行建视图），返回其文字 */
	static String listText(ListView list) {
		// Measuring and laying out at exactly 480×8000 makes the ListView build every row that
		// fits in that height. Callers repeat this inside waits so that rows loaded later also
		// appear in the text.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return textOf(list);
	}

	/** 下拉刷新广场，等列表出现这段文字 */
	static ListView refreshSquare(MainActivity main, String content) {
		// onRefresh is called on every SquareFragment the main activity holds.
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SquareFragment) {
				((SquareFragment) f).onRefresh();
			}
		}
		// 1.1 seconds of looper time pass before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		ListView list = (ListView) main.findViewById(R.id.square_list);
		waitFor(() -> listText(list).contains(content));
		return list;
	}

	/** 在广场点开这条帖子 */
	static NaviActivity openFromSquare(MainActivity main, String content) {
		ListView list = refreshSquare(main, content);
		// The first attached row whose text matches is clicked. Only one click is made, and the
		// activity it starts is opened.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).contains(content)) {
				list.getChildAt(i).performClick();
				break;
			}
		}
		return (NaviActivity) open(nextStarted(main));
	}

	/** 帖子的大图页：翻过的页从 ViewPager 中移除 */
	@Test
	public void pictureViewerKeepsOnlyPagesNearTheShownOne() {
		ArrayList<String> urls = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			// Five picture URLs are built on the API_BASE system property.
			urls.add(System.getProperty(HttpProvider.API_BASE) + "/img/p" + i + ".png");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
				.putStringArrayListExtra(PictureActivity.EXT_IMGS, urls);
		ViewPager pager = (ViewPager) Robolectric.buildActivity(PictureActivity.class, intent).setup().get().findViewById(R.id.pic_pager);
		for (int i = 1; i < 5; i++) {
			// Paging runs from page 1 to page 4 without animation, idling after each step. At the
			// end the pager must hold only two child pages.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void squareShowsFeedAndLoadsMorePages() {
		MainActivity main = startMain();
		for (int i = 1; i <= 20; i++) {
			post("广场第" + i + "帖");
		}
		ListView list = refreshSquare(main, "广场第20帖");
		String first = listText(list);
		// With 20 posts and 10 on a page, the first page holds posts 11 to 20, newest first, and
		// not post 10.
		assertTrue(first.contains("广场第11帖") && !first.contains("广场第10帖"));
		// 一页10条帖子加一栏标签，末行是翻页的行
		assertEquals(12, list.getAdapter().getCount());
		// The first post appears only once the next page has been loaded by laying out the list
		// again.
		waitFor(() -> listText(list).contains("广场第1帖"));
		// 刷新后翻到的第二页：第14条帖子处（第二页第5行）也插入标签栏
		int h = list.getHeaderViewsCount();
		assertEquals(2, list.getAdapter().getItemViewType(h + 4));
		assertEquals(2, list.getAdapter().getItemViewType(h + 15));
	}
}
