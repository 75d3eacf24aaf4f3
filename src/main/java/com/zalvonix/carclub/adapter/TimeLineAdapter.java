/*
 * Builds timeline rows that show a group header above each notice. bandData chooses the notice
 * binder inherited from NoticeListAdapter by notice type. The overridden bandGroup then adds the
 * group's topic count, member count and a round head image. A click on the group head opens the
 * group, and other clicks go to the parent's dispatch.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.Notice;
import com.zalvonix.carclub.model.bean.NoticeBase;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.view.ContentTextView;
import com.zalvonix.carclub.view.NoticeOpBar;
import com.zalvonix.carclub.widget.VoteOptions;
import com.zalvonix.carclub.widget.hlv.HListView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeLineAdapter extends NoticeListAdapter {

	private static final Logger LOG = LoggerFactory
			.getLogger(TimeLineAdapter.class);

	/**
	 * Adds to the parent holder the group header views that only timeline rows have.
	 */
	protected class Holder extends NoticeListAdapter.Holder {
		ImageView imgGroupHead;
		TextView txtGroupDesc;
		TextView txtMembers;
	}

	public TimeLineAdapter(Activity act) {
		super(act);
	}

	/**
	 * 自己的时间线：绑定与他人的相同
	 */
	public TimeLineAdapter setSelf() {
		return this;
	}

	@Override
	protected View makeItemView(int pos) {
		View item = View.inflate(act, R.layout.cell_timeline, null);
		Holder holder = new Holder();

		holder.imgGroupHead = (ImageView) item.findViewById(R.id.group_head);
		holder.txtGroupName = (TextView) item.findViewById(R.id.group_name);
		holder.noticeTypeLogo = (TextView) item.findViewById(R.id.notice_type);
		holder.txtGroupDesc = (TextView) item.findViewById(R.id.group_desc);
		holder.txtMembers = (TextView) item.findViewById(R.id.group_members);
		holder.imgContainer = (FrameLayout) item
				.findViewById(R.id.notice_list_imgs);

		holder.imgSingle = (ImageView) item.findViewById(R.id.img_single);

		holder.imgMulti = (HListView) item.findViewById(R.id.img_multi);
		holder.optionContainer = (LinearLayout) item
				.findViewById(R.id.show_option_container);
		holder.groupInfoListHolder = (LinearLayout) item
				.findViewById(R.id.show_vote_group);
		holder.txtContent = (ContentTextView) item
				.findViewById(R.id.notice_list_content);
		holder.opBar = (NoticeOpBar) item.findViewById(R.id.notice_operation);
		holder.hotAnswer = (TextView) item.findViewById(R.id.hot_answer);
		holder.options = (VoteOptions) item
				.findViewById(R.id.vote_notice_options_list);
		// The adapter itself receives the vote option events from every row.
		holder.options.setListener(this);

		UiTool.listenClick(this, item, holder.imgGroupHead);
		// The Holder tag is what lets getView reuse this row later.
		item.setTag(holder);
		return item;
	}

	@Override
	protected void bandData(int position, View view, ViewGroup parent) {

		Holder holder = (Holder) view.getTag();
		// Recorded on the holder because the row may be reused for a different position.
		holder.position = position;
		Notice notice = getNotice(position);
		if (notice != null) {
			// 1: normal, 2: vote, 3: question
			switch (notice.getNoticetype()) {
			case NORMAL:
				bandNormal(notice.getNormalNotice(), holder, false, position);
				bandGroup(notice.getNormalNotice(), holder);
				break;
			case VOTE:
				bandVote(notice.getVoteNotice(), holder, false, position);
				bandGroup(notice.getVoteNotice(), holder);
				break;
			case QA:
				bandAsk(notice.getQaNotice(), holder, false, position);
				bandGroup(notice.getQaNotice(), holder);
				break;
			}

		}
	}

	@Override
	protected void bandGroup(NoticeBase notice, NoticeListAdapter.Holder holder) {
		// The parent binds the shared group fields first; this method then adds the timeline-only
		// ones.
		super.bandGroup(notice, holder);

		Group group = notice.getGroup();
		// A notice with no group is logged, and its header keeps whatever was bound to the row
		// before.
		if (group == null) {
			LOG.warn("NULL group in notice:[{}]", notice.getNid());
		} else {
			Safer.text(((Holder) holder).txtGroupDesc,
					"\u8bdd\u9898 " + group.getGroupNoticeNum());
			((Holder) holder).txtMembers.setText("\u6210\u5458 "
					+ group.getGroupMemberNum());
			loadGroupHead(((Holder) holder).imgGroupHead, group.getGroupImg());
		}
	}

	@Override
	protected void dispatchClick(View v, NoticeBase notice) {
		switch (v.getId()) {
		// Only the group head is handled here; every other id falls through to the parent.
		case R.id.group_head:
			jumpToGroup(notice.getGroup());
			break;
		default:
			super.dispatchClick(v, notice);
		}
	}

	protected void loadGroupHead(final ImageView iv, final String url) {

		// An empty url shows the stub immediately and starts no load.
		if (StringUtil.isEmpty(url)) {
			iv.setImageResource(R.drawable.stub_head_grp);
		} else {
			// Tagging with this exact String lets the callback check by reference that no later
			// bind has retagged the view.
			iv.setTag(url);
			imgLoader.load(url, new ImageLoader.BitmapReactor() {
				@Override
				public void onResult(Bitmap bmp) throws Exception {
					if (url == iv.getTag()) {
						// The round version is fetched from customBitmap by url instead of using
						// bmp directly.
						iv.setImageBitmap(customBitmap.get(url,
								CustomBitmap.Type.ROUND));
					}

				}
			});
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void onVisibleChange(boolean visible) {

	}

}
