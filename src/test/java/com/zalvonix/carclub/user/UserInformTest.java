/*
 * Drives the message list screen end to end against the API that backs the app. The first test has
 * another user comment on and praise one of my posts, then opens the list from the personal
 * center. It checks that viewing the list clears the unread marks, opens a notice, swipes one
 * message away and clears the rest. The second test covers the empty state, a second page and a
 * clear-all that is still in flight when its page is destroyed. The third feeds recycled row views
 * straight to InformListAdapter.
 */
package com.zalvonix.carclub.user;

import static com.zalvonix.carclub.user.UserCenterTest.api;
import static com.zalvonix.carclub.user.UserCenterTest.dialog;
import static com.zalvonix.carclub.user.UserCenterTest.otherUser;
import static com.zalvonix.carclub.user.UserCenterTest.page;
import static com.zalvonix.carclub.user.UserCenterTest.personal;
import static com.zalvonix.carclub.user.UserCenterTest.post;
import static com.zalvonix.carclub.user.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.actfrg.titled.NormalNoticeDetShow;
import com.zalvonix.carclub.actfrg.titled.UserInform;
import com.zalvonix.carclub.adapter.InformListAdapter;
import com.zalvonix.carclub.model.bean.InformBox;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的消息（user/informList），滑动删除一条和清空（user/deleteInform）
 */
public class UserInformTest extends AppTestBase {

	static ListView list(NaviActivity msgs) {
		// The id names a wrapper, so the ListView itself is taken as the wrapper's first child.
		return (ListView) ((ViewGroup) msgs.findViewById(R.id.user_inform_list)).getChildAt(0);
	}

	static int informsOf(String uid) throws Exception {
		// Reads the count from the API rather than the screen, so the asserts check what the
		// server actually deleted.
		return api("user/informList", uid).getJSONArray("inform_list").size();
	}

	/** 把一行向右划过大半行宽 */
	static void swipe(ListView lv, int row) {
		View v = lv.getChildAt(row);
		float y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Example: a row 480 px wide gets x values of 10, 60, 384 and 384, so the drag covers most
		// of the row.
		float[] xs = {10, 60, v.getWidth() * 0.8f, v.getWidth() * 0.8f};
		int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < xs.length; i++) {
			// Events are stamped 100 ms apart, at t, t+100, t+200 and t+300, so they form one
			// continuous gesture.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, acts[i], xs[i], y, 0));
		}
		// Runs the main looper for 500 ms so the swipe animation and any posted callbacks finish
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void messagesOpenNoticeDeleteOneAndCleanAll() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		String other = otherUser();
		String nid = post(me, "我的第一辆车");
		// The comment and the praise each create one message for me, both sent by the other user.
		api("notice/comment", other, "nid", nid, "content", "好车");
		api("notice/praise", other, "nid", nid);
		NaviActivity pc = personal(main);
		HListView heads = (HListView) pc.findViewById(R.id.user_messages);
		// One avatar per unread message from the other user, so two messages give a count of 2.
		waitFor(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
		pc.findViewById(R.id.layout_msg).performClick();
		NaviActivity msgs = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		waitFor(() -> text(msgs).contains("赞了你的话题"));
		assertTrue(text(msgs), text(msgs).contains("评论了你的话题\n好车\n"));
		// 看过消息：个人中心的红点和头像清掉
		assertEquals(View.GONE, pc.findViewById(R.id.user_new_messages).getVisibility());
		// Fetching the list marks my messages as read, so the avatars in the header drop to none.
		assertEquals(0, heads.getAdapter().getCount());

		ListView lv = list(msgs);
		// Row 0 shows the praise and row 1 the comment, so this click opens the commented post.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent detail = shadowOf(msgs).getNextStartedActivity();
		assertEquals(NormalNoticeDetShow.class.getName(), detail.getStringExtra(NaviActivity.EXT_FRAGMENT));
		assertTrue(detail.getStringExtra("key_normal_notice").contains(nid));

		// Removes the praise row, which leaves only the comment on the server.
		swipe(lv, 0);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, informsOf(me));
		assertFalse(text(msgs).contains("赞了你的话题"));

		msgs.findViewById(R.id.navi_right_txt_first).performClick();
		// Clearing all messages needs the confirm button of the dialog tagged "del-inform".
		dialog(msgs, "del-inform").getDialog().findViewById(R.id.dlgbtn_right).performClick();
		waitFor(msgs::isFinishing);
		assertEquals(0, informsOf(me));
	}

	@Test
	public void messagesShowEmptyThenPageOnAndFooterStays() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		NaviActivity pc = personal(main);
		pc.findViewById(R.id.layout_msg).performClick();
		NaviActivity empty = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		waitFor(() -> text(empty).contains("暂时没有消息"));

		String other = otherUser();
		String nid = post(me, "我的第一辆车");
		// 21 messages is one more than a page of 20, which forces a second page.
		for (int i = 1; i <= 21; i++) {
			api("notice/comment", other, "nid", nid, "content", "第" + i + "条");
		}
		pc.findViewById(R.id.layout_msg).performClick();
		// Built through a controller so the test can destroy the page later.
		ActivityController<NaviActivity> ctl = Robolectric.buildActivity(NaviActivity.class, shadowOf(pc).getNextStartedActivity()).setup();
		NaviActivity msgs = ctl.get();
		waitFor(() -> text(msgs).contains("第21条"));
		ListView lv = list(msgs);
		// 一页20条，其后是“加载更多”的一行：它不能被划掉
		assertEquals(21, lv.getAdapter().getCount());
		assertFalse(((UserInform) page(msgs)).canDismiss(20));
		// Selecting the footer row loads page 2, which holds the oldest message, "第1条".
		lv.setSelection(20);
		waitFor(() -> lv.getAdapter().getCount() == 21 && textOf(lv).contains("第1条"));

		// 清空后不等回应就离开本页：回应照常提示
		msgs.findViewById(R.id.navi_right_txt_first).performClick();
		dialog(msgs, "del-inform").getDialog().findViewById(R.id.dlgbtn_right).performClick();
		// The page is destroyed before the clear request answers, yet the toast and the server
		// state must still show that the clear took effect.
		ctl.destroy();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, informsOf(me));
	}

	/** 复用的消息行显示它此刻那条消息：回答的名字行、车辆消息不留旧的话题和时间 */
	@Test
	public void reusedRowsShowTheirOwnKind() {
		MainActivity main = startMain();
		// fastjson accepts the single-quoted JSON, giving four messages of kinds 03, 15, 13 and
		// 07.
		List<InformBox> boxes = JSONObject.parseArray("["
				+ "{'inform_type':'03','inform_03':{'user_info':{'username':'甲'},'notice_title':'赞的帖'}},"
				+ "{'inform_type':'15','inform_15':{'user_info':{'username':'乙'},'answer_content':'去西湖'}},"
				+ "{'inform_type':'13','inform_13':{'follow_num':2,'notice_content':'关注的帖','create_time':'2015-03-20 09:00:00'}},"
				+ "{'inform_type':'07','inform_07':{'content':'车主认证已通过'}}]", InformBox.class);
		InformListAdapter rows = new InformListAdapter(main, boxes);
		// Passes the praise row from position 0 as the convertView for the answer at position 1,
		// so the adapter must rebind a row built for another kind.
		View ans = rows.getView(1, rows.getView(0, null, null), null);
		assertTrue(textOf(ans), textOf(ans).contains("乙"));
		View car = rows.getView(3, rows.getView(2, null, null), null);
		// The exact match proves the reused follow row keeps none of its old topic or time.
		assertEquals("车主认证已通过\n", textOf(car));
	}
}
