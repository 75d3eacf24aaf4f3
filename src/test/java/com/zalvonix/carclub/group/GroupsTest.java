/*
 * Tests of the my-groups tab, keyword and category group search, the pick-group page, and the
 * group page reached from hot groups. Static helpers create groups and post topics through the
 * same loaders the app uses, read private fields by reflection, gather the text of every adapter
 * row, and pause so late replies can arrive. Several cases check order: a reply to an earlier
 * category or keyword request must not overwrite the results of a newer one. Replies or events
 * that arrive after a page is gone, or before its data has loaded, must not crash.
 */
package com.zalvonix.carclub.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.act.TabSupport;
import com.zalvonix.carclub.actfrg.GroupFragment;
import com.zalvonix.carclub.actfrg.titled.GroupDetailShow;
import com.zalvonix.carclub.actfrg.titled.GroupSearch;
import com.zalvonix.carclub.actfrg.titled.GroupSearchForVote;
import com.zalvonix.carclub.adapter.GroupListAdapter;
import com.zalvonix.carclub.loader.GroupEditLoader;
import com.zalvonix.carclub.loader.GroupSearchLoader;
import com.zalvonix.carclub.loader.NoticeCreateLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.NoticeCreate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的小组(group/list)、小组搜索(group/search)、小组页及其话题(group/show)
 */
public class GroupsTest extends AppTestBase {

	/** 像 GroupCreate 那样建一个小组，返回其 gid */
	static String createGroup(String name, String desc) {
		// The callback stores the id, or an empty string on failure, so null means no reply yet
		// and empty means the create failed.
		String[] gid = new String[1];
		// A location is always set, so created groups differ only in name and description.
		Group g = new Group().setGroupName(name).setGroupDescription(desc).setGroupLocation("浙江 杭州市");
		new GroupEditLoader().create(g, (ok, id) -> gid[0] = ok ? id : "");
		waitFor(() -> gid[0] != null);
		assertTrue(!gid[0].isEmpty());
		return gid[0];
	}

	/** 像 NormalNoticeCreator 那样在小组里发一条话题 */
	static void postNotice(String gid, String content) {
		NoticeCreate n = new NoticeCreate();
		n.setGid(gid);
		n.setContent(content);
		// A Boolean object, not a boolean, so null can mean the upload has not answered yet.
		Boolean[] ok = new Boolean[1];
		new NoticeCreateLoader().upload(n, s -> ok[0] = s);
		waitFor(() -> ok[0] != null);
		assertTrue(ok[0]);
	}

	static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, so inherited fields are not
			// found and fail the test through AssertionError.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void myGroupsShowJoinedAndRecommendedAndOpenSearch() {
		startMain();
		String name = "我的车友圈" + System.nanoTime();
		createGroup(name, "自己建的");
		// 主界面已不再承载小组页：像 MainActivity 的分页那样承载 TabSupport 给出的页，并告诉它可见
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment tab = TabSupport.Tool.newInstance(TabSupport.TabKind.GROUPS);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Runs the add at once so the fragment is attached before the event below.
		host.getSupportFragmentManager().executePendingTransactions();
		// 页面还没显示过时就有新话题：不崩；先到的“我加入的”不挡住推荐小组
		HcbApp.getSelf().getEventCenter().evtNtcCreated(null);
		waitFor(() -> field(tab, "listAdapter") != null);
		((com.zalvonix.carclub.actlink.TabSupport) tab).onVisibleChange(true);
		waitFor(() -> textOf(tab.getView()).contains(name) && textOf(tab.getView()).contains("推荐小组"));
		// 点一个推荐的小组，在其详情页加入：列表经 GroupKeeper 得知，“我加入的”多一个
		ExpandableListView lv = (ExpandableListView) tab.getView().findViewById(R.id.group_list);
		// Collapsing the first group takes its children off screen, so the recommended section
		// falls among the laid-out rows.
		lv.collapseGroup(0);
		// Reads the joined count from its header; for example, (3) gives 3, so after one join the
		// header must read (4).
		Matcher m = Pattern.compile("我加入的\\((\\d+)\\)").matcher(textOf(lv));
		assertTrue(m.find());
		int[] at = new int[1];
		waitFor(() -> {
			// Starts at 1 so index at minus 1 is valid; the match is the first tagged row right
			// after the recommended header.
			for (at[0] = 1; at[0] < lv.getChildCount(); at[0]++) {
				if (textOf(lv.getChildAt(at[0] - 1)).contains("推荐小组") && lv.getChildAt(at[0]).getTag() != null) {
					return true;
				}
			}
			return false;
		});
		lv.getChildAt(at[0]).performClick();
		Intent page = nextStarted(host);
		assertEquals(GroupFragment.class.getName(), page.getStringExtra("fragment_name"));
		// 详情页没有入口：像它的调用者那样把小组放进 GroupKeeper
		HcbApp.getSelf().getGroupKeeper().setTemp(new Group().setGid(page.getStringExtra(GroupFragment.EXT_GID)));
		NaviActivity detail = openFragment(host, GroupDetailShow.class, null);
		detail.findViewById(R.id.group_join).performClick();
		String more = "我加入的(" + (Integer.parseInt(m.group(1)) + 1) + ")";
		// The tab learns of the join without a reload, so its header count goes up by one.
		waitFor(() -> textOf(lv).contains(more));

		tab.getView().findViewById(R.id.group_search).performClick();
		assertEquals(GroupSearch.class.getName(), nextStarted(host).getStringExtra("fragment_name"));
	}

	@Test
	public void searchByWordAndByTypeThenJumpToGroup() {
		MainActivity main = startMain();
		NaviActivity navi = openFragment(main, GroupSearch.class, null);
		View root = navi.findViewById(R.id.act_content);
		EditText edit = (EditText) root.findViewById(R.id.search_edit);
		ListView list = (ListView) root.findViewById(R.id.search_list);
		// 空关键字：提示输入
		navi.findViewById(R.id.search_btn).performClick();
		// An empty keyword only shows a prompt.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// 关键字搜索
		edit.setText("宝马");
		navi.findViewById(R.id.search_btn).performClick();
		waitFor(() -> textOf(list).contains("宝马俱乐部"));
		assertEquals(View.VISIBLE, root.findViewById(R.id.search_result).getVisibility());
		// 找不到时显示空提示
		edit.setText("不存在的小组" + System.nanoTime());
		navi.findViewById(R.id.search_btn).performClick();
		// A keyword matching nothing shows the empty view.
		waitFor(() -> root.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
		// 返回键回到分类格子，再按分类（人气）查
		assertTrue(navi.onLeftClicked());
		GridView grid = (GridView) root.findViewById(R.id.search_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Clicks grid position 4, the category the comment names, passing a view the adapter
		// builds for it.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 0);
		// Waits until the adapter has real rows and the list has laid them out, so the first child
		// can be clicked.
		waitFor(() -> list.getAdapter() != null && ((GroupListAdapter) list.getAdapter()).getRealCount() > 0
				&& list.getChildCount() > 0);
		assertEquals(View.GONE, root.findViewById(R.id.search_empty).getVisibility());
		// 点一个结果：打开这个小组的页面
		list.getChildAt(0).performClick();
		Intent next = shadowOf(navi).getNextStartedActivity();
		assertEquals(GroupFragment.class.getName(), next.getStringExtra("fragment_name"));
		String name = next.getStringExtra(GroupFragment.EXT_NAME);
		// The clicked row's text contains the name sent to the group page, and that page's title
		// shows it.
		assertTrue(textOf(list.getChildAt(0)).contains(name));
		assertEquals(name, ((android.widget.TextView) open(next).findViewById(R.id.navi_title)).getText().toString());
	}

	/** 列表各行（含未显示的）的文字 */
	static String rows(ListView list) {
		GroupListAdapter adapter = (GroupListAdapter) list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// Goes up to getRealCount and builds each view fresh, so rows off screen are included.
		for (int i = 0; i < adapter.getRealCount(); i++) {
			sb.append(textOf(adapter.getView(i, null, list)));
		}
		return sb.toString();
	}

	/** 等先前发出的请求都回来 */
	static void settle() {
		// Waits one second of wall time through waitFor, giving earlier requests time to answer.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	@Test
	public void searchStartedBeforeTypeReplyShowsOnlyItsResults() {
		MainActivity main = startMain();
		int[] found = {-1};
		// Baseline: how many groups a direct keyword search returns.
		new GroupSearchLoader().load("宝马", 0, (k, l) -> found[0] = l.size());
		waitFor(() -> found[0] >= 0);
		NaviActivity navi = openFragment(main, GroupSearch.class, null);
		View root = navi.findViewById(R.id.act_content);
		ListView list = (ListView) root.findViewById(R.id.search_list);
		GridView grid = (GridView) root.findViewById(R.id.search_grid);
		// 点了分类（人气），回复未到就按关键字搜
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 0);
		((EditText) root.findViewById(R.id.search_edit)).setText("宝马");
		navi.findViewById(R.id.search_btn).performClick();
		waitFor(() -> list.getAdapter() != null && rows(list).contains("宝马俱乐部"));
		settle();
		// Only the keyword results remain: the category reply, arriving later, neither replaced
		// nor added to them.
		assertEquals(found[0], ((GroupListAdapter) list.getAdapter()).getRealCount());
	}

	@Test
	public void pickGroupPagesAllGroupsThenSearchesLatestWord() {
		MainActivity main = startMain();
		// Twenty new groups, so the all-groups list shows exactly 20 rows when first loaded.
		for (int i = 0; i < 20; i++) {
			createGroup("可选的小组" + System.nanoTime(), "");
		}
		Bundle args = new Bundle();
		args.putString(GroupSearchForVote.GID_LIST, "[]");
		NaviActivity navi = openFragment(main, GroupSearchForVote.class, args);
		ListView list = (ListView) navi.findViewById(R.id.pick_group_search_list);
		waitFor(() -> list.getAdapter() != null && ((GroupListAdapter) list.getAdapter()).getRealCount() == 20);
		GroupListAdapter all = (GroupListAdapter) list.getAdapter();
		// 未输关键字就滑到底：载入所有小组的下一页
		all.getView(all.getCount() - 1, null, list);
		waitFor(() -> all.getRealCount() > 20);
		// 前一个搜索未回就换关键字：显示新关键字的结果
		EditText edit = (EditText) navi.findViewById(R.id.pick_group_search_edit);
		edit.setText("宝马");
		navi.findViewById(R.id.pick_group_search_btn).performClick();
		edit.setText("大众");
		// The second search starts before the first has answered.
		navi.findViewById(R.id.pick_group_search_btn).performClick();
		waitFor(() -> list.getAdapter() != all && rows(list).contains("杭州大众车友会"));
		settle();
		// After the pause, no result of the earlier keyword has replaced the later one's.
		assertTrue(!rows(list).contains("宝马俱乐部"));
	}

	@Test
	public void groupPageFromHotGroupsShowsInfoNoticesAndJoins() throws Exception {
		MainActivity main = startMain();
		// 发现页的热门小组，点第一个
		main.findViewById(R.id.tab_group).performClick();
		View root = main.getWindow().getDecorView();
		waitFor(() -> root.findViewById(R.id.dis_cell_hot_group_name) != null);
		View cell = root.findViewById(R.id.dis_cell_hot_group_name);
		String name = ((android.widget.TextView) cell).getText().toString();
		// Walks up from the name text to the nearest ancestor that has a click listener.
		while (!cell.hasOnClickListeners()) {
			cell = (View) cell.getParent();
		}
		cell.performClick();
		Intent next = nextStarted(main);
		assertEquals(GroupFragment.class.getName(), next.getStringExtra("fragment_name"));
		String content = "小组里的话题" + System.nanoTime();
		// The topic is posted before the page opens, so it is in the first load.
		postNotice(next.getStringExtra(GroupFragment.EXT_GID), content);

		NaviActivity navi = (NaviActivity) open(next);
		assertEquals(name, ((android.widget.TextView) navi.findViewById(R.id.navi_title)).getText().toString());
		View page = navi.findViewById(R.id.act_content);
		waitFor(() -> textOf(page).contains(content) && page.findViewById(R.id.btn_join) != null);
		assertTrue(textOf(page).contains(name));
		assertTrue(textOf(page).contains("话题 "));
		// 加入与退出按钮随之切换
		android.widget.Button join = (android.widget.Button) page.findViewById(R.id.btn_join);
		String before = join.getText().toString();
		join.performClick();
		// The label changes and the button comes back enabled only after the reply.
		waitFor(() -> !before.equals(join.getText().toString()) && join.isEnabled());
		// 点了退出就离开：回应到时不崩
		if (!"退出".equals(join.getText().toString())) {
			join.performClick();
			waitFor(() -> "退出".equals(join.getText().toString()) && join.isEnabled());
		}
		join.performClick();
		// Removes the page's fragment before the quit reply arrives; the reply must still be
		// handled and show its toast.
		navi.getSupportFragmentManager().beginTransaction().remove(navi.getSupportFragmentManager().findFragmentById(R.id.act_content)).commit();
		navi.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		// 小组信息还没到（断网）时有了本组的新话题：不崩
		offline(() -> {
			NaviActivity offlinePage = (NaviActivity) open(next);
			HcbApp.getSelf().getEventCenter().evtNtcCreated(next.getStringExtra(GroupFragment.EXT_GID));
			// With no server, the group info never loads, so the join button never appears even
			// after the event.
			assertNull(offlinePage.findViewById(R.id.btn_join));
		});
	}
}
