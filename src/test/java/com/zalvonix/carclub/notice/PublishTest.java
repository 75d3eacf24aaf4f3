/*
 * Drives the publish screen: a normal notice with a tag, a place and a picture; a second publish
 * after a failed image upload; and a vote with options and a group, which is then voted on.
 * openPublish opens the group tab first so that a group id is saved to the default preferences
 * before publishing. Each picker's answer is sent back with receiveResult, using the intent that
 * started the picker. png writes a small temporary image to serve as a local picture.
 */
package com.zalvonix.carclub.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.actfrg.titled.NormalNoticeCreator;
import com.zalvonix.carclub.model.bean.VoteNotice;
import com.zalvonix.carclub.widget.VoteOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 发普通帖（图片、标签、地点）、提问和投票
 */
public class PublishTest extends AppTestBase {

	/** 从主界面的发布按钮打开发布页 */
	static NaviActivity openPublish(MainActivity main) {
		// 发现页载入后记下的圈子即发帖的圈子
		main.findViewById(R.id.tab_group).performClick();
		// The wait on "key_gid" makes sure the group is stored before publishing.
		waitFor(() -> PreferenceManager.getDefaultSharedPreferences(main).getString("key_gid", null) != null);
		main.findViewById(R.id.tab_square).performClick();
		main.findViewById(R.id.btn_to_publish).performClick();
		return (NaviActivity) open(shadowOf(main).getNextStartedActivity());
	}

	/** 一张 20×20 的图 */
	static File png() throws Exception {
		File f = File.createTempFile("pic", ".png");
		try (FileOutputStream os = new FileOutputStream(f)) {
			// The image is 20×20, and the picture viewer check later expects an intrinsic width of
			// 20.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return f;
	}

	@Test
	public void normalNoticeWithPictureTagAndPlace() throws Exception {
		MainActivity main = startMain();
		NaviActivity pub = openPublish(main);
		((EditText) pub.findViewById(R.id.notice_content)).setText("周末去自驾 ");
		// 标签
		pub.findViewById(R.id.tag_button).performClick();
		// The tag picker is opened from the exact intent the publish page started, and its first
		// item is chosen. Its result code and intent are then passed back by hand, as if the
		// picker had returned.
		Intent pick = shadowOf(pub).getNextStartedActivity();
		NaviActivity tags = (NaviActivity) open(pick);
		ListView tagList = (ListView) tags.findViewById(R.id.pick_group_search_list);
		waitFor(() -> tagList.getAdapter().getCount() > 0);
		// The tag's text is kept so the published row can be checked for it later.
		String tag = (String) tagList.getAdapter().getItem(0);
		shadowOf(tagList).performItemClick(0);
		shadowOf(pub).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		// 地点
		pub.findViewById(R.id.notice_location).performClick();
		// The place picker's answer is faked with a "street" extra.
		shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("street", "文三路"));
		// 图片
		pub.findViewById(R.id.notice_addimg).performClick();
		File f = png();
		// The images extra is a JSON array of objects, each with an imagePath.
		shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("images", "[{\"imagePath\":\"" + f.getPath() + "\"}]"));
		// With one picture added the screen offers seven more, so it allows eight pictures in all.
		assertTrue(textOf(pub.getWindow().getDecorView()).contains("还可以添加7张图片"));
		pub.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> pub.isFinishing());
		assertEquals("发布话题成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) main.findViewById(R.id.square_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The list is laid out inside the wait so rows are built. The new notice is expected in
		// the first row.
		waitFor(() -> { list.layout(0, 0, 480, 3000); return textOf(list).contains("周末去自驾"); });
		View row = list.getChildAt(0);
		assertTrue(textOf(row).contains("#" + tag + "#") && textOf(row).contains("文三路"));
		// 缩略图按 ImageUrlWraper 的尺寸地址载入
		ImageView thumb = (ImageView) row.findViewById(R.id.img_single);
		// The thumbnail counts as loaded only once it is a BitmapDrawable with a real bitmap.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
		// 点图看原图
		row.findViewById(R.id.img_single).performClick();
		Activity pic = open(shadowOf(main).getNextStartedActivity());
		ViewPager pager = (ViewPager) pic.findViewById(R.id.pic_pager);
		waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth() == 20);
	}

	@Test
	public void republishAfterFailedUploadSendsEachImageOnce() throws Exception {
		MainActivity main = startMain();
		NaviActivity pub = openPublish(main);
		((EditText) pub.findViewById(R.id.notice_content)).setText("重发的图");
		pub.findViewById(R.id.notice_addimg).performClick();
		File f = png();
		// 第二张图选后已不在，上传失败
		shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("images",
				"[{\"imagePath\":\"" + f.getPath() + "\"},{\"imagePath\":\"" + f.getPath() + ".gone\"}]"));
		// The second path names a file that does not exist, so the first publish fails with the
		// image upload toast.
		pub.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
		// 删掉它再发，帖子只带一张图
		for (Fragment c : pub.getSupportFragmentManager().getFragments()) {
			// The image at position 1 (the missing one) is removed through NormalNoticeCreator
			// before publishing again. The saved notice must list exactly one image, so the first
			// image, which may already have been sent, is not added twice.
			if (c instanceof NormalNoticeCreator) {
				((NormalNoticeCreator) c).delImageAtPostion(1);
			}
		}
		pub.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> pub.isFinishing());
		NaviActivity det = SquareTest.openFromSquare(main, "重发的图");
		assertEquals(1, JSONObject.parseObject(det.getIntent().getStringExtra("key_normal_notice")).getJSONArray("img_list").size());
	}

	@Test
	public void voteWithOptionsAndGroupThenVote() {
		MainActivity main = startMain();
		NaviActivity pub = openPublish(main);
		pub.findViewById(R.id.vote_notice).performClick();
		// The test waits until the vote form's option fields exist.
		waitFor(() -> pub.findViewById(R.id.option_editText) != null);
		((EditText) pub.findViewById(R.id.notice_content)).setText("周末去哪");
		((EditText) pub.findViewById(R.id.option_editText)).setText("西湖");
		pub.findViewById(R.id.navi_right_txt_first).performClick();
		// With only the first option filled, publishing must be refused with the unfilled-option
		// toast.
		assertEquals("有选项未填写哦~", ShadowToast.getTextOfLatestToast());
		((EditText) pub.findViewById(R.id.option_editText2)).setText("千岛湖");
		// option_add_layout adds a third option row, which is later filled through option_holder's
		// child 2.
		pub.findViewById(R.id.option_add_layout).performClick();
		// 圈子
		pub.findViewById(R.id.pick_group_button).performClick();
		// The group picker is opened from the started intent. The first line of the first row's
		// text is kept as the group name to compare against later.
		Intent pick = shadowOf(pub).getNextStartedActivity();
		NaviActivity groups = (NaviActivity) open(pick);
		ListView gl = (ListView) groups.findViewById(R.id.pick_group_search_list);
		waitFor(() -> gl.getAdapter() != null && gl.getAdapter().getCount() > 0);
		gl.layout(0, 0, 480, 2000);
		String group = textOf(gl.getChildAt(0)).split("\n")[0];
		gl.getChildAt(0).performClick();
		// 滚动后重绑的行仍显示选中
		assertEquals(View.VISIBLE, gl.getAdapter().getView(0, gl.getChildAt(0), gl).findViewById(R.id.is_choose).getVisibility());
		groups.findViewById(R.id.navi_right_txt_first).performClick();
		shadowOf(pub).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
		pub.findViewById(R.id.navi_right_txt_first).performClick();
		assertEquals("有选项未填写哦~", ShadowToast.getTextOfLatestToast());
		// Publishing again fails until the third option is filled as well.
		ViewGroup options = (ViewGroup) pub.findViewById(R.id.option_holder);
		((EditText) options.getChildAt(2).findViewById(R.id.option_editText)).setText("莫干山");
		pub.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> pub.isFinishing());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// 在广场打开这个投票并投第二项
		NaviActivity det = SquareTest.openFromSquare(main, "周末去哪");
		VoteOptions vote = (VoteOptions) det.findViewById(R.id.vote_notice_options);
		// The options view is complete when it has seven children. After the only vote is cast,
		// the chosen option must show 100%.
		waitFor(() -> vote.getChildCount() == 7);
		vote.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> textOf(vote).contains("100%"));
		// 所选的圈子随投票存下
		VoteNotice sent = JSONObject.parseObject(det.getIntent().getStringExtra("key_vote_notice"), VoteNotice.class);
		// The group chosen in the picker must be stored with the vote and must appear in the
		// detail page's group list.
		assertEquals(group, sent.getGroupInfoList().get(0).getGroupName());
		// 详情页列出所属小组，评论后重新载入也只列一次
		ViewGroup shownGroups = (ViewGroup) det.findViewById(R.id.vote_groupList_contianer);
		assertTrue(textOf(shownGroups).contains(group));
		NoticeDetailTest.comment(det, det.findViewById(R.id.comment_empty), "去千岛湖");
		// A comment reloads the detail page; the container must still have two children, so the
		// group list is not added again.
		assertEquals(2, shownGroups.getChildCount());
	}
}
