/*
 * Paged list adapter for group search results that shows each group's image, name and topic count
 * with a join or quit button. One click handler serves two targets. A row tagged with its Holder
 * opens the group screen with the group's id and name, while the button, tagged with its Group,
 * sends a join or quit request through GroupJoin. The button is disabled while a request runs, and
 * refreshButton redraws it from the group's joined flag after a success.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.GroupFragment;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.loader.GroupJoin;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupSearchResultAdapter extends PagableAdapter implements
		View.OnClickListener {
	private static final Logger LOG = LoggerFactory
			.getLogger(GroupSearchResultAdapter.class);

	private BitmapCache normalBmCache;
	private ArrayList<Group> groupData;
	private Activity act;
	private GroupKeeper groupKeeper;

	private void initDepend() {
		this.groupKeeper = HcbApp.getSelf().getGroupKeeper();
	}

	public GroupSearchResultAdapter(Activity act, ArrayList<Group> groups) {
		super(act);
		this.groupData = groups;
		this.act = act;
		this.normalBmCache = HcbApp.getSelf().getBitmapCache();
		initDepend();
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
	public void onClick(View v) {
		// A row click carries the Holder tag set in makeItemView, while bandData replaces the
		// button's tag with the Group, so the type of the tag tells the two apart.
		if (v.getTag() instanceof Holder) {
			Holder holder = (Holder) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("group_id",
					groupData.get(holder.postion).getGid());
			bundle.putString("group_name",
					groupData.get(holder.postion).getGroupName());
			ActivitySwitcher
					.startFragment(act, GroupFragment.class, bundle);
		} else if (v.getTag() instanceof Group || v.getId() == R.id.btn_join) { // join
			joinOrQuit((Group) v.getTag(), (TextView) v);
		}

	}

	@Override
	public int getRealCount() {
		return groupData.size();
	}

	@Override
	protected View makeItemView(int position) {

		View view = View.inflate(act, R.layout.cell_hot_group, null);
		Holder holder = new Holder();
		holder.txtGroupName = (TextView) view
				.findViewById(R.id.cell_hot_group_name);
		holder.txtGroupNum = (TextView) view
				.findViewById(R.id.cell_hot_group_num);
		holder.groupHead = (ImageView) view
				.findViewById(R.id.cell_hot_group_header);
		holder.btnJoin = (TextView) view.findViewById(R.id.btn_join);

		// UiTool.listenClick gets this adapter together with both the button and the row, and
		// onClick tells the two apart.
		UiTool.listenClick(this, holder.btnJoin, view);

		view.setTag(holder);

		return view;
	}

	@Override
	protected void bandData(int position, View convertView, ViewGroup parent) {
		Holder holder = (Holder) convertView.getTag();
		Group group = groupData.get(position);
		// The position is stored so that a row click looks up the group at the row's current
		// position, not where the view was first built.
		holder.postion = position;
		// 加载数据
		Safer.textNotNull(holder.txtGroupName, group.getGroupName());
		Safer.textNotNull(holder.txtGroupNum,
				"话题数：" + group.getGroupNoticeNum());
		refreshButton(group, holder.btnJoin);
		loadImg(group.getGroupImg(), holder.groupHead);

		// The button is tagged with this row's Group, so a tap on it hands joinOrQuit the group
		// now shown in this row.
		holder.btnJoin.setTag(group);
	}

	private void loadImg(String url, final ImageView groupHead) {

		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				if (bitmap != null) {
					groupHead.setImageBitmap(bitmap);
				}
			}
		});

	}

	/** 加入和退出 */
	private void joinOrQuit(Group group, TextView v) {
		// Joined groups go to quitGroup; other groups get a toast and go to joinGroup.
		if (group.isJoined())
			quitGroup(group, v);
		else {
			ToastUtil.show("加入小组...");
			joinGroup(group, v);
		}
	}

	private void quitGroup(final Group group, final TextView v) {
		// The button stays disabled until the reply arrives, so repeated taps cannot send a second
		// request. It is enabled again whether or not the quit succeeded.
		v.setEnabled(false);
		ToastUtil.show("正在退出小组...");
		new GroupJoin().quit(group.getGid(), new GroupJoin.UploadReactor() {

			@Override
			public void onResult(boolean succeed) {
				v.setEnabled(true);
				if (succeed) {
					// The joined flag on the shared Group changes only on success, and the button
					// is then redrawn from that flag.
					group.setJoined(false);
					refreshButton(group, v);
					ToastUtil.show("退出成功");
				} else {
					ToastUtil.show("退出失败");
				}

			}
		});
	}

	protected void refreshButton(Group group, TextView v) {
		// The background, text colour and label all follow isJoined: a joined group shows the quit
		// style and 退出, and any other group shows the join style and 加入.
		v.setBackgroundResource(group.isJoined() ? R.drawable.group_search_quit
				: R.drawable.group_search_join);
		v.setTextColor(act.getResources().getColor(
				group.isJoined() ? R.color.txt_second : R.color.maintab_bg));
		v.setText(group.isJoined() ? "退出" : "加入");
	}

	protected void joinGroup(final Group group, final TextView v) {
		v.setEnabled(false);
		ToastUtil.show("正在加入小组...");
		new GroupJoin().join(group.getGid(), new GroupJoin.UploadReactor() {
			@Override
			public void onResult(boolean succeed) {

				v.setEnabled(true);
				// On failure the flag and the button stay as they were, and only a toast is shown.
				if (succeed) {
					group.setJoined(true);
					refreshButton(group, v);
				} else {
					ToastUtil.show("操作失败");
				}
			}
		});
	}

	class Holder {
		ImageView groupHead;
		TextView txtGroupName;
		TextView txtGroupNum;
		TextView btnJoin;
		int postion;
	}
}
