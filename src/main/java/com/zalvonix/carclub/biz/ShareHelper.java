/*
 * Builds the subject and text for sharing the app, a group or a notice. It hands them to share,
 * which opens the system chooser with a plain-text ACTION_SEND intent, and then records the
 * matching EventStat event.
 */
package com.zalvonix.carclub.biz;

import android.app.Activity;
import android.content.Intent;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.NoticeBase;

/**
 * 分享: 以系统的选择框把文字发给别的应用, 并记下分享统计
 */
public class ShareHelper {

	public static void shareApp(Activity act) {
		share(act, act.getString(R.string.share_title), act.getString(R.string.share_content));
		// The event is recorded as soon as the chooser starts, whether or not the user picks a
		// target.
		EventStat.eventShareApp(act);
	}

	public static void shareGroup(Activity act, Group group) {
		String title = act.getString(R.string.share_title_grp, group.getGroupName());
		String desc = group.getGroupDescription();
		// Without a description only the title is sent, so the text never carries a missing
		// description.
		share(act, title, desc == null ? title : title + "\n" + desc);
		EventStat.eventShareGroup(act, group.getGid());
	}

	/**
	 * The text holds the notice's title (its content when it has none) and its link.
	 */
	public static void shareNotice(Activity act, NoticeBase notice) {
		String what = notice.getTitle() != null ? notice.getTitle() : notice.getContent();
		String text = act.getString(R.string.share_content_ntc, what);
		// The link is added only when the notice has one, and a space separates it from the text.
		if (notice.getShareUrl() != null) {
			text += " " + notice.getShareUrl();
		}
		share(act, act.getString(R.string.share_title), text);
		EventStat.eventShareNotice(act, notice.getNid());
	}

	private static void share(Activity act, String subject, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, text);
		// share_friend is the title of the chooser; the subject and text travel as extras that the
		// receiving app may read.
		act.startActivity(Intent.createChooser(send, act.getString(R.string.share_friend)));
	}
}
