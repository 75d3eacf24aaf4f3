/*
 * Tests of group administration against the server: creating a group with a picture and a car
 * model, and the create form's car removal, share flow and empty-name rejection. It also covers
 * the manager's tabs and edits, a member joining and quitting, essence marking of topics, and the
 * car tag size on an hdpi screen. Helpers load group info or the seeded group through the loaders,
 * feed results back to pages waiting on a picker, and open the detail page after placing the group
 * in GroupKeeper's temp slot. Group names carry System.nanoTime so repeated runs create distinct
 * groups on the same server.
 */
package com.zalvonix.carclub.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.actfrg.titled.GroupCreate;
import com.zalvonix.carclub.actfrg.titled.GroupDetailShow;
import com.zalvonix.carclub.actfrg.titled.GroupEdit;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.loader.GroupInfoLoader;
import com.zalvonix.carclub.loader.GroupSearchLoader;
import com.zalvonix.carclub.loader.ManageNoticeLoader;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.Notice;
import com.zalvonix.carclub.view.AutoWrapTextGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 建小组和改小组(group/create、group/edit、postImage)，小组详情的分页，退出(group/exit)，管理话题(group/manage)
 */
public class GroupAdminTest extends AppTestBase {

	/**
	 * Loads one group's info and waits for the callback; a separate done flag is used because the
	 * result may be null, so g alone cannot show completion.
	 */
	static Group show(String gid) {
		Group[] g = new Group[1];
		boolean[] done = new boolean[1];
		new GroupInfoLoader().load(gid, r -> {
			g[0] = r;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		return g[0];
	}

	static EditText edit(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/** 选图、选车页交回结果 */
	static void pick(NaviActivity navi, int button, Intent data) {
		// Clicks the button that starts a picker, then returns the started intent as an OK result
		// with the given data, as the picker would on success.
		navi.findViewById(button).performClick();
		shadowOf(navi).receiveResult(nextStarted(navi), Activity.RESULT_OK, data);
	}

	/** 数据文件里官方的小组 */
	static Group seedGroup() {
		Group[] found = new Group[1];
		// Takes the first search result for the seeded group's name, so the search must return at
		// least one group.
		new GroupSearchLoader().load("宝马俱乐部", 0, (k, list) -> found[0] = list.get(0));
		waitFor(() -> found[0] != null);
		return found[0];
	}

	static NaviActivity openDetail(MainActivity main, Group g) {
		// GroupDetailShow reads its group from GroupKeeper's temp slot, so the slot must be set
		// before the fragment opens.
		HcbApp.getSelf().getGroupKeeper().setTemp(g);
		return openFragment(main, GroupDetailShow.class, null);
	}

	/** 标题栏的“更多”弹出菜单，点其中一项 */
	static void menu(NaviActivity navi, int item) {
		navi.findViewById(R.id.navi_right_txt_first).performClick();
		// The popup is found as the latest popup window shown in the application.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
	}

	@Test
	public void createGroupWithPictureAndCar() throws Exception {
		MainActivity main = startMain();
		NaviActivity navi = openFragment(main, GroupCreate.class, null);
		// A real 40x40 PNG file on disk, since the picker result carries only a path.
		File png = File.createTempFile("head", ".png");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		pick(navi, R.id.group_image_layout, new Intent().putExtra("path", png.getPath()));
		pick(navi, R.id.create_group_car_type, new Intent().putExtra("updateModel", "宝马 X5"));
		String name = "新建的小组" + System.nanoTime();
		edit(navi, R.id.group_name).setText(name);
		edit(navi, R.id.group_disc).setText("周末聚会");
		// The title bar's right button submits the form.
		navi.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(navi.isFinishing());
		// The page finishes with RESULT_OK for whoever opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());
		List<String> joined = HcbApp.getSelf().getGroupKeeper().getJoinedGid();
		// The new group is taken to be the last gid in the joined list.
		Group g = show(joined.get(joined.size() - 1));
		assertEquals(name, g.getGroupName());
		assertEquals("周末聚会", g.getGroupDescription());
		// Car models come back as a list, so one pick prints as a one-element list.
		assertEquals("[宝马 X5]", g.getGroupCars().toString());
		// The uploaded picture comes back as a server path containing /img/.
		assertTrue(g.getGroupImg().contains("/img/"));
	}

	@Test
	public void createFormRulesCarRemovalShareAndEmptyName() throws Exception {
		MainActivity main = startMain();
		NaviActivity navi = openFragment(main, GroupCreate.class, null);
		GroupCreate frg = (GroupCreate) navi.getSupportFragmentManager().findFragmentById(R.id.act_content);
		ViewGroup cars = (ViewGroup) navi.findViewById(R.id.create_group_car_group);
		pick(navi, R.id.create_group_car_type, new Intent().putExtra("updateModel", "奥迪 A4"));
		pick(navi, R.id.create_group_car_type, new Intent().putExtra("updateModel", "大众"));
		// 点一辆车，确认后去掉
		cars.getChildAt(0).performClick();
		waitFor(() -> frg.getChildFragmentManager().findFragmentByTag("cancel-car") != null);
		DialogFragment dlg = (DialogFragment) frg.getChildFragmentManager().findFragmentByTag("cancel-car");
		// Confirming removes the first car, A4, from the fragment's list and from the tag views,
		// leaving only the second pick.
		dlg.getDialog().findViewById(R.id.dlgbtn_right).performClick();
		assertEquals("[大众]", frg.carGroupList.toString());
		assertEquals(1, cars.getChildCount());
		// 没有名称：服务器拒绝
		navi.findViewById(R.id.navi_right_txt_first).performClick();
		// A nameless create is rejected with a failure toast and the page stays open.
		waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(navi.isFinishing());
		// 完成并分享：分享后清空表单（连同头像），留在本页
		File png = File.createTempFile("head", ".png");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		pick(navi, R.id.group_image_layout, new Intent().putExtra("path", png.getPath()));
		String name = "分享的小组" + System.nanoTime();
		edit(navi, R.id.group_name).setText(name);
		// group_confirm creates the group and then starts a share chooser instead of closing the
		// page.
		navi.findViewById(R.id.group_confirm).performClick();
		Intent share = nextStarted(navi);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT, whose subject carries the new
		// group's name.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT).contains(name));
		assertEquals("", edit(navi, R.id.group_name).getText().toString());
		assertEquals(0, cars.getChildCount());
		assertTrue(frg.carGroupList.isEmpty());
		assertFalse(navi.isFinishing());
		List<String> joined = HcbApp.getSelf().getGroupKeeper().getJoinedGid();
		// The group created by this share kept the picked picture.
		assertTrue(show(joined.get(joined.size() - 1)).getGroupImg().contains("/img/"));
		// 清空后再建一个：不再带上前一个的头像
		String again = "再分享的小组" + System.nanoTime();
		edit(navi, R.id.group_name).setText(again);
		navi.findViewById(R.id.group_confirm).performClick();
		// Consumes the second chooser intent so it is not left queued for later checks.
		nextStarted(navi);
		Group g = show(joined.get(joined.size() - 1));
		assertEquals(again, g.getGroupName());
		// Either null or empty counts as no picture.
		assertTrue(g.getGroupImg() == null || g.getGroupImg().isEmpty());
	}

	@Test
	public void managerSeesTabsAndEditsGroup() {
		MainActivity main = startMain();
		String name = "管理的小组" + System.nanoTime();
		String gid = GroupsTest.createGroup(name, "旧简介");
		NaviActivity navi = openDetail(main, new Group().setGid(gid).setGroupName(name));
		assertEquals(name, ((TextView) navi.findViewById(R.id.navi_title)).getText().toString());
		View page = navi.findViewById(R.id.act_content);
		// Waits for a word that appears late in the loaded page before reading all of its text.
		waitFor(() -> textOf(page).contains("附近"));
		String text = textOf(page);
		// Expects the manager line, a member count of 1 (only the creator) and both tab labels.
		assertTrue(text, text.contains("管理员：车友") && text.contains("成员 1") && text.contains("默认") && text.contains("精华"));
		// 圈主的菜单：编辑
		menu(navi, R.id.manager_edit);
		Intent next = nextStarted(navi);
		assertEquals(GroupEdit.class.getName(), next.getStringExtra("fragment_name"));
		NaviActivity editor = (NaviActivity) open(next);
		assertEquals(name, edit(editor, R.id.group_name).getText().toString());
		// 不改动：不发请求就关闭
		editor.findViewById(R.id.navi_right_txt_first).performClick();
		assertTrue(editor.isFinishing());
		// Reopening the same intent gives a fresh editor holding the unchanged group.
		editor = (NaviActivity) open(next);
		edit(editor, R.id.group_disc).setText("新简介");
		editor.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> "编辑小组成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(editor.isFinishing());
		// 详情页经 GroupKeeper 收到改动
		assertEquals("新简介", ((TextView) page.findViewById(R.id.group_desc)).getText().toString());
		assertEquals("新简介", show(gid).getGroupDescription());
	}

	@Test
	public void memberJoinsThenQuitsAndCannotEditOthersGroup() {
		MainActivity main = startMain();
		Group g = seedGroup();
		NaviActivity navi = openDetail(main, g);
		TextView join = (TextView) navi.findViewById(R.id.group_join);
		// Waits for both the join label and the tabs, so the page has loaded before the click.
		waitFor(() -> "加入小组".equals(join.getText().toString()) && textOf(navi.findViewById(R.id.act_content)).contains("默认"));
		join.performClick();
		GroupKeeper keeper = HcbApp.getSelf().getGroupKeeper();
		// The join is confirmed through GroupKeeper's state, not the button.
		waitFor(() -> keeper.isJoined(g.getGid()));
		// 成员在未满的小组里可以发话题
		assertEquals(View.VISIBLE, join.getVisibility());
		assertEquals("发话题", join.getText().toString());
		// Member count after joining, the baseline for the check after quitting.
		int members = show(g.getGid()).getGroupMemberNum();
		// 成员的菜单：退出
		menu(navi, R.id.member_quit);
		waitFor(() -> !keeper.isJoined(g.getGid()));
		assertEquals("加入小组", join.getText().toString());
		// Quitting lowers the server's member count by exactly one.
		assertEquals(members - 1, show(g.getGid()).getGroupMemberNum());
		// 别人的小组：改不了
		keeper.setTemp(show(g.getGid()));
		NaviActivity editor = openFragment(main, GroupEdit.class, null);
		edit(editor, R.id.group_disc).setText("改别人的简介");
		editor.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> "编辑小组失败".equals(ShadowToast.getTextOfLatestToast()));
		// The server refuses the edit, and the editor stays open.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void managerMarksNoticeEssenceShownInItsTab() {
		MainActivity main = startMain();
		String gid = GroupsTest.createGroup("加精的小组" + System.nanoTime(), "");
		String content = "值得加精的话题" + System.nanoTime();
		GroupsTest.postNotice(gid, content);
		List<Notice> list = new ArrayList<>();
		boolean[] done = new boolean[1];
		// Loads the new group's topics; only one was posted, so the first item is that topic.
		new NoticeListLoader().loadGroup(gid, NoticeListLoader.NoticeListType.undefined, NoticeListLoader.LoadDirection.older,
				null, false, (l, t, a, v, c) -> {
					list.addAll(l);
					done[0] = true;
				});
		waitFor(() -> done[0]);
		String nid = list.get(0).getNormalNotice().getNid();
		// 没有界面调用 ManageNoticeLoader（已弃用）：直接按它的用法调用
		String[] desc = new String[1];
		// The callback joins the success flag and message into one string, so one check covers
		// both.
		new ManageNoticeLoader().manage(nid, ManageNoticeLoader.ManageType.enlighten, (ok, d) -> desc[0] = ok + d);
		waitFor(() -> desc[0] != null);
		// Success is expected: this user created the group, so they manage it.
		assertEquals("true已加精", desc[0]);

		NaviActivity navi = openDetail(main, new Group().setGid(gid));
		View page = navi.findViewById(R.id.act_content);
		waitFor(() -> textOf(page).contains("精华"));
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		// Pager page 1 is the essence tab, which should list the marked topic.
		pager.setCurrentItem(1);
		Fragment essence = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
		waitFor(() -> essence.getView() != null && textOf(essence.getView()).contains(content));

		// 别人小组里的话题：不能管理
		String other = seedGroup().getGid();
		GroupsTest.postNotice(other, "别人小组里的话题");
		list.clear();
		done[0] = false;
		new NoticeListLoader().loadGroup(other, NoticeListLoader.NoticeListType.undefined, NoticeListLoader.LoadDirection.older,
				null, false, (l, t, a, v, c) -> {
					list.addAll(l);
					done[0] = true;
				});
		waitFor(() -> done[0]);
		desc[0] = null;
		new ManageNoticeLoader().manage(list.get(0).getNormalNotice().getNid(), ManageNoticeLoader.ManageType.stick, (ok, d) -> desc[0] = ok + d);
		waitFor(() -> desc[0] != null);
		// Pinning another group's topic fails with the owner-only message.
		assertEquals("false只有圈主可以管理帖子", desc[0]);
	}

	/** 高密度屏上，车型标签是布局给的 14sp */
	@Test
	@Config(qualifiers = "hdpi")
	public void carTagsKeepTheirTextSizeOnDenseScreens() {
		// A plain Activity is enough to inflate the layout and read display metrics.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AutoWrapTextGroup cars = (AutoWrapTextGroup) LayoutInflater.from(a).inflate(R.layout.frg_group_edit, null)
				.findViewById(R.id.create_group_car_group);
		cars.setTexts(Arrays.asList("大众"));
		// Expected size is 14sp in pixels: on hdpi scaledDensity is 1.5 at default font scale, so
		// 14 × 1.5 = 21px, within one pixel.
		assertEquals(14 * a.getResources().getDisplayMetrics().scaledDensity, ((TextView) cars.getChildAt(0)).getTextSize(), 1);
	}
}
