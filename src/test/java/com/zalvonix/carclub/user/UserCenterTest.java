/*
 * Tests for the personal centre, another user's page, the own timeline, profile editing, and
 * settings. api speaks to the server directly as any uid, standing in for other phones: it
 * registers users, posts and comments, and reads a user's stored fields so that saves can be
 * checked on the server side. Screens are driven through NaviActivity pages and checked against
 * their flattened text from textOf, with waitFor polling while network answers arrive. Helpers
 * here are also used by LocateTest.
 */
package com.zalvonix.carclub.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.act.TabSupport;
import com.zalvonix.carclub.actfrg.UserSelfFragment;
import com.zalvonix.carclub.actfrg.titled.PersonalProfile;
import com.zalvonix.carclub.actfrg.titled.TitledUser;
import com.zalvonix.carclub.http.HttpProvider;
import com.zalvonix.carclub.loader.WeatherLoader;
import com.zalvonix.carclub.model.bean.WeatherInfo;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 个人中心（资料、天气、油价和油品对话框、所在地、消息）、他人主页和我的动态、
 * 修改资料和头像、设置（分享、帮助、清除缓存）
 */
public class UserCenterTest extends AppTestBase {

	/** 以某用户的身份直接调用服务器接口（代替另一部手机上的车友），返回回应的 body */
	static JSONObject api(String path, String uid, Object... kv) throws Exception {
		// The arguments are key/value pairs. ("nid","5","content","x") becomes
		// {"nid":"5","content":"x"}. An odd count throws on kv[i + 1].
		JSONObject body = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			body.put((String) kv[i], kv[i + 1]);
		}
		// Each call sends {"head":{"uid":…},"body":{…}}, the same envelope for every path.
		String pkg = new JSONObject().fluentPut("head", new JSONObject().fluentPut("uid", uid)).fluentPut("body", body).toJSONString();
		// The server's base address comes from the system property whose name is
		// HttpProvider.API_BASE.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(HttpProvider.API_BASE) + "/api/index.php/" + path).openConnection();
		c.setDoOutput(true);
		// The package is sent as the single form field json_package of a multipart body with
		// boundary "b".
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		try (OutputStream os = c.getOutputStream()) {
			os.write(("--b\r\nContent-Disposition: form-data; name=\"json_package\"\r\n\r\n" + pkg + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream is = c.getInputStream()) {
			// Only the "body" object of the answer is returned. An HTTP error status makes
			// getInputStream throw.
			return JSON.parseObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("body");
		}
	}

	/** 另一部手机注册的车友 */
	static String otherUser() throws Exception {
		// The imei is made unique with nanoTime, so every call registers a new user. No uid is
		// sent because the user does not exist yet.
		return api("user/create", null, "device_info", new JSONObject().fluentPut("imei", "t" + System.nanoTime())).getString("uid");
	}

	/** uid 发一条话题，返回其 nid */
	static String post(String uid, String content) throws Exception {
		api("notice/create", uid, "content", content);
		// The nid is read from the first entry of uid's own dynamic list.
		return api("notice/dynamic_list", uid, "list_type", "uid=" + uid).getJSONArray("notice_list")
				.getJSONObject(0).getJSONObject("normal_notice").getString("nid");
	}

	static JSONObject userInfo(String uid) throws Exception {
		return api("user/show", uid).getJSONObject("user_info");
	}

	/** 从主界面进入个人中心 */
	static NaviActivity personal(MainActivity main) {
		main.findViewById(R.id.btn_to_personal).performClick();
		return (NaviActivity) open(shadowOf(main).getNextStartedActivity());
	}

	static String text(Activity a) {
		return textOf(a.getWindow().getDecorView());
	}

	static Fragment page(NaviActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.act_content);
	}

	static DialogFragment dialog(NaviActivity a, String tag) {
		// The one-element array lets the lambda hand the fragment out. The wait ends only when the
		// fragment exists and its Dialog has been built.
		DialogFragment[] d = new DialogFragment[1];
		waitFor(() -> (d[0] = (DialogFragment) page(a).getChildFragmentManager().findFragmentByTag(tag)) != null && d[0].getDialog() != null);
		return d[0];
	}

	static String picture() throws Exception {
		File f = File.createTempFile("pick", ".png");
		try (FileOutputStream os = new FileOutputStream(f)) {
			// A blank 300×200 PNG, written to a temp file.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return f.getPath();
	}

	@Test
	public void personalCentreShowsProfileWeatherOilAndMessages() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		api("user/update", me, "user_location", "广东省广州市天河区");
		String other = otherUser();
		api("notice/comment", other, "nid", post(me, "我的第一辆车"), "content", "好车");
		NaviActivity pc = personal(main);
		waitFor(() -> text(pc).contains("￥7.43/L"));
		// This checks the exact order of lines in the flattened screen: name, location, weather,
		// PM2.5, oil grade and price.
		assertTrue(text(pc), text(pc).contains("车友" + me + "\n广东省广州市天河区\n25  雷阵雨\nPM2.5  35\n93#\n￥7.43/L\n"));
		// 未读消息：红点和评论者的头像
		assertEquals(View.VISIBLE, pc.findViewById(R.id.user_new_messages).getVisibility());
		assertEquals(1, ((HListView) pc.findViewById(R.id.user_messages)).getAdapter().getCount());

		// 油品对话框：列出广州的四种油价，选97号
		pc.findViewById(R.id.user_gas_price).performClick();
		DialogFragment oil = dialog(pc, "chose-oil");
		String dlg = textOf(oil.getDialog().getWindow().getDecorView());
		assertTrue(dlg, dlg.contains("广州") && dlg.contains("97\n￥8.06") && dlg.contains("0\n￥7.00"));
		((ViewGroup) oil.getDialog().findViewById(R.id.gas_group)).getChildAt(2).performClick();
		waitFor(() -> text(pc).contains("97#\n￥8.06/L"));
		assertEquals("97", Preferences.getOilType(pc));
		// 再进个人中心：沿用选过的油品
		NaviActivity again = personal(main);
		waitFor(() -> text(again).contains("97#\n￥8.06/L"));
		// 没有车牌时车牌一栏有“新”标记
		assertEquals(View.VISIBLE, again.findViewById(R.id.car_plate_newflag).getVisibility());
		// 所在地只有省：按杭州取天气
		api("user/update", me, "user_location", "广东省");
		NaviActivity third = personal(main);
		waitFor(() -> text(third).contains("18  多云"));
		assertTrue(text(third), text(third).contains("广东省\n"));
	}

	/** 像 TabSupport.Tool 那样承载“我”的页：只有省的所在地，视图重建后仍听新话题，离开后背景墙仍答复 */
	@Test
	public void selfTabTakesProvinceOnlyAndListensAfterViewRemade() throws Exception {
		startMain();
		String me = HcbApp.getSelf().getUid();
		api("user/update", me, "user_location", "浙江省");
		// A bare FragmentActivity hosts the tab, which is made the same way TabSupport.Tool makes
		// it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserSelfFragment tab = (UserSelfFragment) TabSupport.Tool.newInstance(TabSupport.TabKind.USER);
		tab.setVisible(true);
		FragmentManager fm = host.getSupportFragmentManager();
		fm.beginTransaction().add(android.R.id.content, tab).commit();
		fm.executePendingTransactions();
		waitFor(() -> text(host).contains("18  多云"));
		// 视图拆掉又建起（如翻页回来）：仍收到新话题
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		String mine = "重建后的话题" + System.nanoTime();
		post(me, mine);
		// The notice-created event is raised by hand after posting through the API. The rebuilt
		// view must still be listening for the new post to appear.
		HcbApp.getSelf().getEventCenter().evtNtcCreated(null);
		waitFor(() -> text(host).contains(mine));
		// 服务器不通时下拉刷新：转圈停下
		refreshOffline((SwipeRefreshLayout) tab.getView().findViewById(R.id.time_list_container), tab);
		// 背景墙上传中离开此页
		host.sendBroadcast(new Intent("com.zalvonix.carclub.pick.image").putExtra("path", picture()));
		shadowOf(Looper.getMainLooper()).idle();
		fm.beginTransaction().remove(tab).commit();
		fm.executePendingTransactions();
		waitFor(() -> "背景墙修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ownTimelineAndAnotherUsersPage() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		String other = otherUser();
		post(other, "B的帖子");
		api("notice/comment", other, "nid", post(me, "我的第一辆车"), "content", "好车");
		NaviActivity pc = personal(main);
		pc.findViewById(R.id.layout_timeline).performClick();
		NaviActivity mine = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		waitFor(() -> text(mine).contains("我的第一辆车"));
		assertFalse(text(mine).contains("B的帖子"));

		// 消息里评论者的头像进入他的主页：他的名字和他的话题
		pc.findViewById(R.id.layout_msg).performClick();
		NaviActivity msgs = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		waitFor(() -> text(msgs).contains("评论了你的话题"));
		msgs.findViewById(R.id.user_image).performClick();
		Intent next = shadowOf(msgs).getNextStartedActivity();
		assertEquals(TitledUser.class.getName(), next.getStringExtra(NaviActivity.EXT_FRAGMENT));
		NaviActivity his = (NaviActivity) open(next);
		waitFor(() -> text(his).contains("B的帖子"));
		assertTrue(text(his).contains("车友" + other));
		assertFalse(text(his).contains("我的第一辆车"));
		his.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// 没有用户参数的他人主页：点举报什么也不做
		NaviActivity nobody = openFragment(main, TitledUser.class, null);
		ShadowToast.reset();
		nobody.findViewById(R.id.navi_right_txt_first).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileSavesNameGenderCityHeadAndBackground() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		NaviActivity pc = personal(main);
		waitFor(() -> text(pc).contains("车友" + me));
		// 视图销毁后重建（如从返回栈回来）：仍随资料刷新
		Fragment centre = page(pc);
		// The same detach and attach as above, here on the personal centre page inside its
		// NaviActivity.
		pc.getSupportFragmentManager().beginTransaction().detach(centre).commit();
		pc.getSupportFragmentManager().executePendingTransactions();
		pc.getSupportFragmentManager().beginTransaction().attach(centre).commit();
		pc.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> text(pc).contains("车友" + me));
		pc.findViewById(R.id.user_head).performClick();
		Intent next = shadowOf(pc).getNextStartedActivity();
		assertEquals(PersonalProfile.class.getName(), next.getStringExtra(NaviActivity.EXT_FRAGMENT));
		NaviActivity prof = (NaviActivity) open(next);
		assertTrue(text(prof).contains("车友" + me + "\n性别\n男\n"));
		((EditText) prof.findViewById(R.id.setting_user_name_content_EditText)).setText("老王");
		// One click flips the gender from the shown 男, and 女 is what the server stores below.
		prof.findViewById(R.id.setting_sex_textView).performClick();
		prof.findViewById(R.id.setting_location).performClick();
		ShadowActivity.IntentForResult city = shadowOf(prof).getNextStartedActivityForResult();
		// receiveResult answers the city and head requests directly, instead of opening their
		// picker screens.
		shadowOf(prof).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("city", "杭州市"));
		prof.findViewById(R.id.header_layout).performClick();
		ShadowActivity.IntentForResult head = shadowOf(prof).getNextStartedActivityForResult();
		shadowOf(prof).receiveResult(head.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture()));
		prof.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(prof.isFinishing());
		JSONObject u = userInfo(me);
		assertEquals("老王", u.getString("username"));
		assertEquals("女", u.getString("gender"));
		assertEquals("杭州市", u.getString("user_location"));
		assertTrue(u.getString("avatar_url"), u.getString("avatar_url").contains("/img/"));
		// 个人中心随之刷新
		waitFor(() -> text(pc).contains("老王\n杭州市\n"));

		// 背景墙：选图的广播
		pc.sendBroadcast(new Intent("com.zalvonix.carclub.pick.image").putExtra("path", picture()));
		waitFor(() -> "背景墙修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(userInfo(me).getString("background_img"));
	}

	@Test
	public void profileOpenedBeforeSelfLoadedSendsWhatIsFilledIn() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		api("user/update", me, "user_location", "宁波市");
		// The user's own data is still unloaded here. The profile page is opened straight away, so
		// saving must not depend on it.
		assertNull(HcbApp.getSelf().getUserSelf().get());
		NaviActivity prof = openFragment(main, PersonalProfile.class, null);
		((EditText) prof.findViewById(R.id.setting_user_name_content_EditText)).setText("小李");
		prof.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject u = userInfo(me);
		// Only the name was typed in, while gender and location keep their earlier server values.
		assertEquals("小李 男 宁波市", u.getString("username") + " " + u.getString("gender") + " " + u.getString("user_location"));
	}

	@Test
	public void profileSendsOnlyChangesAndStaysOpenWhenSavingFails() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		api("user/update", me, "user_location", "宁波市");
		NaviActivity pc = personal(main);
		waitFor(() -> text(pc).contains("宁波市"));
		pc.findViewById(R.id.user_head).performClick();
		NaviActivity prof = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		// 空的昵称算作未改：什么都没改时直接关闭
		((EditText) prof.findViewById(R.id.setting_user_name_content_EditText)).setText("");
		prof.findViewById(R.id.navi_right_txt_first).performClick();
		// Nothing was sent, so the page is already finishing right after the click, with no wait.
		assertTrue(prof.isFinishing());

		pc.findViewById(R.id.user_head).performClick();
		NaviActivity again = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		again.findViewById(R.id.setting_sex_textView).performClick();
		// Within offline the save fails. The page stays open and the server still holds the old
		// name and gender afterwards.
		offline(() -> {
			again.findViewById(R.id.navi_right_txt_first).performClick();
			waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("修改失败"));
			assertFalse(again.isFinishing());
		});
		assertEquals("车友" + me, userInfo(me).getString("username"));
		assertEquals("男", userInfo(me).getString("gender"));
	}

	@Test
	public void settingsShareCleanCacheLogoutAndPlateHelp() throws Exception {
		MainActivity main = startMain();
		String me = HcbApp.getSelf().getUid();
		// With a plate stored, the "new" flag on the plate row is hidden.
		api("user/select_license", me, "license", "A1234");
		api("user/update", me, "user_location", "浙江省宁波市");
		NaviActivity pc = personal(main);
		waitFor(() -> text(pc).contains("17  小雨"));
		assertEquals(View.GONE, pc.findViewById(R.id.car_plate_newflag).getVisibility());
		pc.findViewById(R.id.navi_right_txt_first).performClick();
		NaviActivity set = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		set.findViewById(R.id.setting_share_textView).performClick();
		Intent share = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real send intent, which carries the share text.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(set.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));

		// 清除缓存后，断网时不再有存下的天气
		set.findViewById(R.id.setting_clean_textView).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		offline(() -> {
			WeatherInfo[] got = new WeatherInfo[2];
			// got[1] marks that the callback ran at all. A null got[0] then means no weather was
			// served from a cache while offline.
			new WeatherLoader().load("宁波", w -> {
				got[0] = w;
				got[1] = new WeatherInfo();
			});
			waitFor(() -> got[1] != null);
			assertNull(got[0]);
		});
		set.findViewById(R.id.setting_logout_textView).performClick();
		// Logging out starts the home screen.
		assertTrue(shadowOf(set).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// 帮助：改车牌页的积分说明
		pc.findViewById(R.id.layout_plate).performClick();
		NaviActivity plate = (NaviActivity) open(shadowOf(pc).getNextStartedActivity());
		plate.findViewById(R.id.tip_score_help).performClick();
		// The help dialog is a child fragment tagged "help" on the plate page, and it shows the
		// score help text.
		DialogFragment help = dialog(plate, "help");
		assertTrue(textOf(help.getDialog().getWindow().getDecorView()).contains(plate.getString(R.string.help_score)));
	}
}
