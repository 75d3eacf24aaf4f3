/*
 * Checks the lists reached from parts of a notice row in the square: city, brand, tag, hot votes,
 * and the empty view for a tag with no notices. One tagged notice with a location and one notice
 * with another location are created through NoticeCreateLoader. The square is then refreshed, and
 * each part of the tagged row is clicked, with the started activity opened in turn. listOf and
 * rowOf find a list and a row by their visible text.
 */
package com.zalvonix.carclub.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.act.TitledActionAct;
import com.zalvonix.carclub.adapter.NoticeListAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.loader.NoticeCreateLoader;
import com.zalvonix.carclub.loader.VoteNoticeUpLoder;
import com.zalvonix.carclub.model.bean.Notice;
import com.zalvonix.carclub.model.bean.NoticeCreate;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * 按标签、城市、品牌和类型看帖子，全部标签
 */
public class NoticeListsTest extends AppTestBase {

	static ListView listOf(Activity a, String text) {
		ListView list = (ListView) a.findViewById(R.id.notice_list);
		// listOf waits through SquareTest.listText, which lays out the list, so the rows exist
		// before their text is read.
		waitFor(() -> SquareTest.listText(list).contains(text));
		return list;
	}

	static View rowOf(ListView list, String text) {
		// Only child views that are attached now are searched, not adapter items off screen. If no
		// row matches, an AssertionError naming the text is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textOf(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void noticesByTagCityBrandAndType() {
		MainActivity main = startMain();
		boolean[] done = new boolean[1];
		NoticeCreate n = new NoticeCreate();
		n.setContent("#夜跑#环湖一圈");
		n.setLocation("浙江 宁波市");
		n.setTagList(new ArrayList<>(Arrays.asList("夜跑")));
		new NoticeCreateLoader().upload(n, ok -> done[0] = ok);
		waitFor(() -> done[0]);
		n = new NoticeCreate();
		n.setContent("锦里小吃");
		n.setLocation("四川省 成都市");
		// The flag is reused: the first upload set it to true, and this callback sets it to !ok,
		// so a success turns it back to false. The wait on !done[0] passes only after this second
		// upload succeeds.
		new NoticeCreateLoader().upload(n, ok -> done[0] = !ok);
		waitFor(() -> !done[0]);
		ListView square = SquareTest.refreshSquare(main, "锦里小吃");
		View row = rowOf(square, "环湖一圈");
		// 滚动时复用的格子：城市是它此刻显示的帖子的
		ListAdapter rows = square.getAdapter();
		// The inner getView binds a view to the other notice, and that view is then passed as
		// convertView for the tagged row, as happens when rows are recycled on scroll. Clicking
		// location must then use the tagged notice's city.
		View reused = rows.getView(square.getPositionForView(row),
				rows.getView(square.getPositionForView(rowOf(square, "锦里小吃")), null, square), square);
		reused.findViewById(R.id.notice_location).performClick();
		assertEquals("浙江 宁波市", nextStarted(main).getStringExtra("key_city_notice"));
		// 城市
		row.findViewById(R.id.notice_location).performClick();
		TitledActionAct city = (TitledActionAct) open(nextStarted(main));
		assertTrue(textOf(city.getWindow().getDecorView()).contains("浙江 宁波市"));
		listOf(city, "环湖一圈");
		// 品牌
		row.findViewById(R.id.notice_groupname).performClick();
		TitledActionAct brand = (TitledActionAct) open(nextStarted(main));
		listOf(brand, "环湖一圈");
		// 点正文打开这条帖子
		row.findViewById(R.id.notice_list_content).performClick();
		assertTrue(nextStarted(main).getStringExtra("key_normal_notice").contains("环湖一圈"));
		// 没有品牌的帖子：点品牌处不跳转
		NoticeListAdapter noBrand = new NoticeListAdapter(main);
		// A separate adapter holds one notice that has no brand data. Clicking its brand area must
		// start nothing, and the adapter is destroyed afterwards.
		noBrand.setData(Arrays.asList(JSONObject.parseObject("{\"notice_type\":1,\"normal_notice\":{\"nid\":\"0\",\"content\":\"无品牌\"}}", Notice.class)));
		noBrand.getView(0, null, square).findViewById(R.id.notice_groupname).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		noBrand.destroy();
		// 帖子里的标签
		TextView content = (TextView) row.findViewById(R.id.notice_list_content);
		// The tag in the text is a ClickableSpan. The first span's onClick is called directly,
		// since a click on the TextView itself has no touch position to hit the span.
		Spanned sp = (Spanned) content.getText();
		sp.getSpans(0, sp.length(), ClickableSpan.class)[0].onClick(content);
		TitledActionAct tag = (TitledActionAct) open(nextStarted(main));
		assertTrue(textOf(tag.getWindow().getDecorView()).contains("#夜跑#"));
		listOf(tag, "环湖一圈");
		// 热门投票
		new VoteNoticeUpLoder().load("选哪款轮胎", null, new ArrayList<>(Arrays.asList("米其林", "普利司通")),
				new ArrayList<>(), null, null, ok -> done[0] = !ok);
		waitFor(() -> !done[0]);
		main.findViewById(R.id.hot_vote).performClick();
		NaviActivity votes = (NaviActivity) open(nextStarted(main));
		assertEquals("热门投票", ((TextView) votes.findViewById(R.id.navi_title)).getText().toString());
		listOf(votes, "选哪款轮胎");
	}

	@Test
	public void tagWithoutNoticesShowsEmptyView() {
		MainActivity main = startMain();
		// The tag screen is opened for a tag no notice uses; it must end up showing notice_empty.
		ActivitySwitcher.jumpToTagGroup(main, "无人用的标签", NoticeListAdapter.TYPE_TAG);
		TitledActionAct tag = (TitledActionAct) open(nextStarted(main));
		waitFor(() -> tag.findViewById(R.id.notice_empty).getVisibility() == View.VISIBLE);
	}
}
