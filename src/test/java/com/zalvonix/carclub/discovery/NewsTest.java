/*
 * Tests for the news and weekly-report lists opened from the discovery page, where a row opens its
 * article in a NaviActivity hosting WebFragment. openRow clicks a row and checks which fragment
 * the next activity hosts. It then fetches the URL the WebView last loaded and checks that the
 * page body contains the expected title. It returns that URL, so shortcuts on the discovery page
 * can be checked to open the same article. A second test refreshes the news list online and
 * offline and checks that its row count stays at four.
 */
package com.zalvonix.carclub.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.actfrg.titled.WebFragment;
import com.zalvonix.carclub.model.bean.Article;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 资讯列表、周报列表，文章在 WebFragment 中打开
 */
public class NewsTest extends AppTestBase {

	/** 点列表的一行，看打开的网页是这篇文章，返回其地址 */
	static String openRow(Activity list, int position, String title) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.information_list);
		// A null view is enough: performItemClick still hands the position to the list's item
		// click listener.
		lv.performItemClick(null, position, 0);
		Activity web = open(nextStarted(list));
		assertEquals(WebFragment.class.getName(), web.getIntent().getStringExtra(NaviActivity.EXT_FRAGMENT));
		// The shadow records the URL given to the WebView, and the real page is then downloaded
		// from it.
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			// The body is decoded as UTF-8 before searching for the title.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
		}
		return url;
	}

	@Test
	public void newsAndWeeklyListsOpenArticles() throws Exception {
		MainActivity main = DiscoveryTest.openDiscovery();
		main.findViewById(R.id.news_title).performClick();
		Activity news = open(nextStarted(main));
		// Waits for one known article title so the list has loaded before the text is read.
		waitFor(() -> textOf(news.getWindow().getDecorView()).contains("爱车保养小知识"));
		String text = textOf(news.getWindow().getDecorView());
		// The assertion message is the whole page text, so a failure shows what was on screen.
		assertTrue(text, text.startsWith("玩车资讯\n玩车资讯\n"));
		// 第0行是列表头，第1行是最新的一篇
		String first = openRow(news, 1, "春季自驾游路线推荐");
		ListView lv = (ListView) news.findViewById(R.id.information_list);
		// Position 1 holds the first Article because position 0 is the header.
		assertEquals("春季自驾游路线推荐", ((Article) lv.getItemAtPosition(1)).getTitle());
		// 发现页上的资讯与列表同序
		((android.widget.GridView) main.findViewById(R.id.dis_news_list)).getChildAt(0).performClick();
		assertEquals(first, open(nextStarted(main)).getIntent().getStringExtra(WebFragment.KEY_URI));

		main.findViewById(R.id.week_report_title).performClick();
		Activity weekly = open(nextStarted(main));
		// ListView.getCount counts header rows as well as items.
		waitFor(() -> ((ListView) weekly.findViewById(R.id.information_list)).getCount() == 4);
		assertTrue(textOf(weekly.getWindow().getDecorView()).startsWith("玩车周报\n玩车周报\n"));
		String weeklyFirst = openRow(weekly, 1, "车友周刊第三期");
		// The weekly image on the discovery page opens the same article as the weekly list's first
		// item.
		main.findViewById(R.id.week_report_image).performClick();
		assertEquals(weeklyFirst, open(nextStarted(main)).getIntent().getStringExtra(WebFragment.KEY_URI));
	}

	@Test
	public void refreshReplacesTheList() {
		MainActivity main = DiscoveryTest.openDiscovery();
		main.findViewById(R.id.news_title).performClick();
		Activity news = open(nextStarted(main));
		ListView lv = (ListView) news.findViewById(R.id.information_list);
		waitFor(() -> lv.getCount() == 4);
		// The fragment in act_content is the refresh listener, so calling onRefresh directly runs
		// the same reload a swipe would.
		SwipeRefreshLayout.OnRefreshListener list = (SwipeRefreshLayout.OnRefreshListener) ((NaviActivity) news)
				.getSupportFragmentManager().findFragmentById(R.id.act_content);
		list.onRefresh();
		// Advances the main looper one second so delayed work posted by the refresh runs before
		// waiting for the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
		// A refresh replaces the rows rather than appending them, so the count is still four.
		assertEquals(4, lv.getCount());
		// 服务器不可达：转圈停下，列表不变
		refreshOffline((SwipeRefreshLayout) news.findViewById(R.id.information_list_container), list);
		assertEquals(4, lv.getCount());
	}
}
