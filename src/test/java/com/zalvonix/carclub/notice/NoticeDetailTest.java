/*
 * Tests the notice detail screen by driving the running app: each test creates its own notice,
 * opens it from the square by its text, then comments, praises, deletes, reports or pages through
 * comments. The static helpers comment, nid, menuItem, addComments and drawnTop are shared, and
 * PublishTest also calls comment. Praise is read back through PraiseKeeper after the main screen
 * has finished, so the count must be stored outside the views. The last test only inflates two
 * layouts on an hdpi screen and compares the op bar's text size.
 */
package com.zalvonix.carclub.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.actdlg.CommentDialog;
import com.zalvonix.carclub.actdlg.ConfirmDialog;
import com.zalvonix.carclub.actfrg.titled.NoticeDetailShow;
import com.zalvonix.carclub.actfrg.titled.CommentList;
import com.zalvonix.carclub.biz.PraiseKeeper;
import com.zalvonix.carclub.http.HttpProvider;
import com.zalvonix.carclub.loader.CommentCreateLoader;
import com.zalvonix.carclub.loader.NoticeDelete;
import com.zalvonix.carclub.loader.VoteNoticeUpLoder;
import com.zalvonix.carclub.model.NoticeCreateReq;
import com.zalvonix.carclub.model.base.OutHead;
import com.zalvonix.carclub.model.bean.NormalNotice;
import com.zalvonix.carclub.model.bean.NoticeCreate;
import com.zalvonix.carclub.view.NoticeOpBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 帖子详情、评论、赞（重启后仍在）、删帖和举报
 */
public class NoticeDetailTest extends AppTestBase {

	/** 在详情页的评论框里发一条评论 */
	static void comment(NaviActivity det, View entry, String text) {
		// The click opens a CommentDialog under the tag "comment". The looper is idled first so
		// that the fragment is attached before findFragmentByTag runs; without the idle the lookup
		// can return null.
		entry.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CommentDialog dlg = (CommentDialog) det.getSupportFragmentManager().findFragmentByTag("comment");
		// Every caller first checks the empty-text rule: publishing with an empty box must give
		// the empty-content toast before the real text is entered.
		dlg.getView().findViewById(R.id.publish).performClick();
		assertEquals("内容不能为空哦~", ShadowToast.getTextOfLatestToast());
		((EditText) dlg.getView().findViewById(R.id.comment_edit)).setText(text);
		dlg.getView().findViewById(R.id.publish).performClick();
		// The method waits for both the success toast and the text inside comment_layout, so when
		// it returns the new comment is on screen.
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> textOf(det.findViewById(R.id.comment_layout)).contains(text));
	}

	/** 普通帖子详情页所示帖子的 nid */
	static String nid(NaviActivity det) {
		// A normal notice reaches the detail screen as a JSON string in the "key_normal_notice"
		// extra. Question notices use another key, so askFollowedAndAnswered reads its nid
		// directly.
		return JSONObject.parseObject(det.getIntent().getStringExtra("key_normal_notice")).getString("nid");
	}

	static View menuItem() {
		// This takes the most recent popup window of the whole application, so call it right after
		// the menu button is clicked. The same menu_report item reads "delete" on the user's own
		// notice and "report" on another user's.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_report);
	}

	@Test
	public void normalDetailCommentPraiseAndDelete() {
		MainActivity main = startMain();
		SquareTest.post("详情帖");
		NaviActivity det = SquareTest.openFromSquare(main, "详情帖");
		String nid = nid(det);
		waitFor(() -> det.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
		comment(det, det.findViewById(R.id.comment_empty), "沙发");
		// 赞
		ViewGroup bar = (ViewGroup) det.findViewById(R.id.notice_operation);
		// In these tests child 2 of the operation bar is the praise button and child 1 opens the
		// comment box.
		bar.getChildAt(2).performClick();
		// After a single praise, the bar's text must show a count of 1.
		waitFor(() -> textOf(bar).contains(" 1"));
		// 全部评论
		det.findViewById(R.id.comment_more).performClick();
		// Tapping comment_more starts a new NaviActivity; open builds it from the next started
		// intent, and the wait checks that the comment posted above is listed there.
		NaviActivity all = (NaviActivity) open(nextStarted(det));
		waitFor(() -> textOf(all.getWindow().getDecorView()).contains("沙发"));
		// 退出应用后赞仍在
		main.onBackPressed();
		main.onBackPressed();
		// The main screen is finishing only after the second back press. The praise is then read
		// through new PraiseKeeper instances, which shows it was stored and not only held by the
		// finished screens.
		assertTrue(main.isFinishing());
		assertTrue(new PraiseKeeper(HcbApp.getSelf()).isPraised(nid));
		assertEquals(1, new PraiseKeeper(HcbApp.getSelf()).getCount(nid, 0));
		// 删除自己的帖子
		det.findViewById(R.id.navi_right_txt_first).performClick();
		// The detail screen can still be used after main has finished. Its title-bar button opens
		// the popup menu, and on the user's own notice the item offers delete.
		assertEquals("删除", ((TextView) menuItem()).getText().toString());
		menuItem().performClick();
		// A successful delete closes the detail screen; the toast is checked only after the close.
		waitFor(() -> det.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** 经应用的评论接口给帖子发 count 条评论 */
	static void addComments(String nid, int count) {
		// Comments are posted one at a time, and each one waits for its own callback, so all count
		// comments exist on the server before the caller goes on.
		for (int i = 1; i <= count; i++) {
			// Each round gets a new one-element holder, because the lambda needs an effectively
			// final target. If a holder were reused, an earlier true would let the next wait pass
			// at once. A failed upload leaves the flag false, so that wait never succeeds.
			boolean[] done = new boolean[1];
			new CommentCreateLoader().upload(nid, "评论" + i, ok -> done[0] = ok);
			waitFor(() -> done[0]);
		}
	}

	@Test
	public void commentListRefreshThenNextPage() {
		MainActivity main = startMain();
		SquareTest.post("评论多的帖");
		NaviActivity det = SquareTest.openFromSquare(main, "评论多的帖");
		String nid = nid(det);
		// 25 comments are more than one page, so the list has a second page to load.
		addComments(nid, 25);
		Bundle args = new Bundle();
		args.putString(CommentList.EXT_NID, nid);
		NaviActivity all = openFragment(det, CommentList.class, args);
		CommentList frg = (CommentList) all.getSupportFragmentManager().findFragmentById(R.id.act_content);
		PullToRefreshListView ptr = (PullToRefreshListView) frg.getView();
		ListView lv = ptr.getRefreshableView();
		// 翻到底载入全部25条
		waitFor(() -> {
			SquareTest.listText(lv);
			return lv.getAdapter().getCount() == 25;
		});
		// 下拉刷新得首页20条加一个"加载中"行，翻到底再接着载入第二页的5条
		frg.onRefresh(ptr);
		// A refresh starts again from the first page: 20 comments plus the loading row make 21
		// items.
		waitFor(() -> lv.getAdapter().getCount() == 21);
		// Each further layout reaches the loading row again. When the count leaves 21, the second
		// page has arrived: 20 plus 5 gives 25, with the loading row gone.
		waitFor(() -> {
			SquareTest.listText(lv);
			return lv.getAdapter().getCount() != 21;
		});
		assertEquals(25, lv.getAdapter().getCount());
	}

	/** 画一帧，让平滑滚动走到终点，返回这个视图在窗口中的纵坐标 */
	static int drawnTop(NaviActivity det, View v) {
		// Idling one second lets a smooth scroll finish. Drawing the whole decor view into a
		// bitmap of the window's size forces a draw pass, so the scroll position is applied.
		// Bitmap.createBitmap rejects a width or height of zero, so the window must already be
		// laid out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = det.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		return loc[1];
	}

	@Test
	public void newCommentScrollsToNewLabel() {
		MainActivity main = startMain();
		SquareTest.post("长帖");
		NaviActivity det = SquareTest.openFromSquare(main, "长帖");
		String nid = nid(det);
		waitFor(() -> det.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
		// Nine comments give the detail page enough content to scroll.
		addComments(nid, 9);
		ScrollView sv = ((PullToRefreshScrollView) det.findViewById(R.id.ntc_scroll)).getRefreshableView();
		View lbl = det.findViewById(R.id.new_label);
		// 评论后滚到"最新评论"处；已往下滚过再评论，也停在同一处
		comment(det, det.findViewById(R.id.comment_empty), "第十条");
		// The label's position is recorded after the tenth comment. The view is then scrolled 100
		// px further down, and a comment is posted through the bar's comment button. Because the
		// label must end at the same y, the scroll after commenting goes to a fixed target, not an
		// offset from where the user was.
		int top = drawnTop(det, lbl);
		sv.scrollTo(0, sv.getScrollY() + 100);
		comment(det, ((ViewGroup) det.findViewById(R.id.notice_operation)).getChildAt(1), "第十一条");
		assertEquals(top, drawnTop(det, lbl));
	}

	@Test
	public void voteDetailCommentDeleted() {
		MainActivity main = startMain();
		boolean[] done = new boolean[1];
		// The vote is created with a title and two options; the other arguments are null or empty.
		new VoteNoticeUpLoder().load("哪种车漆好", null, new ArrayList<>(Arrays.asList("金属漆", "珠光漆")),
				new ArrayList<>(), null, null, ok -> done[0] = ok);
		waitFor(() -> done[0]);
		NaviActivity det = SquareTest.openFromSquare(main, "哪种车漆好");
		// The test waits until the options have loaded before commenting, so the detail page is
		// complete.
		waitFor(() -> textOf(det.findViewById(R.id.vote_notice_options)).contains("珠光漆"));
		comment(det, det.findViewById(R.id.comment_empty), "金属漆耐看");
		// 删除自己的评论后详情重新载入
		det.findViewById(R.id.new_comment).findViewById(R.id.comment_item).performClick();
		// Tapping the new comment opens a confirm dialog. It lives in the child fragment manager
		// of the activity's first fragment, under the tag "del-comment", and it needs an idle
		// looper before it can be found.
		shadowOf(Looper.getMainLooper()).idle();
		ConfirmDialog dlg = (ConfirmDialog) det.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("del-comment");
		dlg.getView().findViewById(R.id.dlgbtn_right).performClick();
		// After the delete the detail page reloads, and because the only comment is gone the empty
		// view shows again.
		waitFor(() -> det.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askFollowedAndAnswered() {
		MainActivity main = startMain();
		NaviActivity pub = PublishTest.openPublish(main);
		pub.findViewById(R.id.qa_notice).performClick();
		((EditText) pub.findViewById(R.id.notice_content)).setText("冬天胎压多少合适");
		// The looper is idled so that the type switch and the new text have settled before publish
		// is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		pub.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> pub.isFinishing());
		assertEquals("发布话题成功", ShadowToast.getTextOfLatestToast());
		NaviActivity det = SquareTest.openFromSquare(main, "冬天胎压多少合适");
		// A question notice travels under "key_qa_notice", so the nid helper, which reads the
		// normal-notice key, does not apply here.
		String nid = JSONObject.parseObject(det.getIntent().getStringExtra("key_qa_notice")).getString("nid");
		waitFor(() -> textOf(det.findViewById(R.id.notice_content)).contains("胎压"));
		ViewGroup bar = (ViewGroup) det.findViewById(R.id.notice_operation);
		// Unlike the first test, this one watches the app's own PraiseKeeper instance. It waits
		// until the notice is marked praised and the count is exactly 1.
		PraiseKeeper pk = HcbApp.getSelf().getPraiseKeeper();
		bar.getChildAt(2).performClick();
		waitFor(() -> pk.isPraised(nid) && pk.getCount(nid, 0) == 1);
		comment(det, bar.getChildAt(1), "2.5左右");
	}

	@Test
	public void othersNoticeReportedNotDeleted() {
		MainActivity main = startMain();
		NoticeCreateReq req = new NoticeCreateReq();
		// The request is posted directly over HTTP with uid 10000 in the head, not through the
		// app's loader. The menu reading "report" below shows that this notice does not belong to
		// the logged-in user.
		req.setHead(new OutHead().setUid("10000"));
		NoticeCreate n = new NoticeCreate();
		n.setContent("官方公告");
		req.setBody(n);
		assertTrue(new HttpProvider(1).post("http://203.0.113.10/api_huanche_a_v1.4/index.php/notice/create", req).contains("0000"));
		NaviActivity det = SquareTest.openFromSquare(main, "官方公告");
		String nid = nid(det);
		waitFor(() -> det.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
		det.findViewById(R.id.navi_right_txt_first).performClick();
		assertEquals("举报", ((TextView) menuItem()).getText().toString());
		menuItem().performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// 服务器不许删别人的帖子
		Boolean[] deleted = new Boolean[1];
		// Boolean[] is used instead of boolean so that null means no answer yet, and false is a
		// separate result that the test asserts.
		new NoticeDelete().delete(nid, ok -> deleted[0] = ok);
		waitFor(() -> deleted[0] != null);
		assertFalse(deleted[0]);
	}

	/** 高密度屏上，操作栏的字是布局给的 14sp，没给时 11sp */
	@Test
	@Config(qualifiers = "hdpi")
	public void opBarTextSizeOnDenseScreens() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// scaledDensity turns sp into pixels. On hdpi with the default font scale it is 1.5, so 14
		// sp gives 21 px and 11 sp gives 16.5 px; the delta of 1 absorbs rounding.
		float sp = a.getResources().getDisplayMetrics().scaledDensity;
		// Each pair is a layout resource and the text size in sp expected for its op bar.
		int[][] bars = {{R.layout.frg_notice_detail, 14}, {R.layout.cell_vote_notice, 11}};
		for (int[] b : bars) {
			NoticeOpBar bar = (NoticeOpBar) LayoutInflater.from(a).inflate(b[0], null).findViewById(R.id.notice_operation);
			// The bar is given a minimal notice that carries only a nid before its first text
			// child is read.
			bar.setNotice(JSONObject.parseObject("{\"nid\":\"0\"}", NormalNotice.class), NoticeDetailShow.NoticeType.NORMAL);
			assertEquals(b[1] * sp, ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getTextSize(), 1);
		}
	}
}
