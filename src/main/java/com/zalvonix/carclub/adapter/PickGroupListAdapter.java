/*
 * Lets the user pick at most two groups from a group list. updateGroupList holds the picks, seeded
 * from lastGroupList, and gidList mirrors their gids so bandData can mark picked rows. onClick
 * toggles a pick and rebuilds gidList after each change. getChoseGroupList returns the picks list
 * itself.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PickGroupListAdapter extends GroupListAdapter {

	private List<Group> updateGroupList = new ArrayList<Group>();

	private ArrayList<String> gidList = new ArrayList<String>();

	public PickGroupListAdapter(Activity act, List<Group> lastGroupList) {
		super(act);
		updateGroupList.addAll(lastGroupList);
		rebuildGidList();
		this.act = act;
	}

	/**
	 * Rebuilt from scratch rather than patched, so gidList always follows the order of
	 * updateGroupList.
	 */
	private void rebuildGidList() {
		gidList.clear();
		for (int i = 0; i < updateGroupList.size(); i++)
			gidList.add(updateGroupList.get(i).getGid());
	}

	private Activity act;

	@Override
	protected View makeItemView() {

		View view = View.inflate(act, R.layout.cell_pick_group, null);
		Holder holder = makeHolder();
		holder.imgHead = (ImageView) view.findViewById(R.id.pick_group_head);
		holder.txtName = (TextView) view.findViewById(R.id.pick_group_name);
		holder.txtMembers = (TextView) view
				.findViewById(R.id.pick_group_members);
		holder.txtNotices = (TextView) view
				.findViewById(R.id.pick_group_notices);
		holder.isChoosed = (TextView) view.findViewById(R.id.is_choose);
		holder.isChoosed.setVisibility(View.INVISIBLE);
		view.setTag(holder);
		// Each row is its own click target, and onClick finds the row's group through the Holder
		// tag.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	protected void bandData(int pos, View view, ViewGroup parent) {
		Holder holder = (Holder) view.getTag();
		Group group = groups.get(pos);
		holder.group = group;
		holder.isChoosed.setVisibility((gidList.contains(group.getGid())) ? View.VISIBLE
				: View.INVISIBLE);
		holder.txtName.setText(group.getGroupName());
		String members = act.getString(R.string.member) + " "
				+ group.getGroupMemberNum();
		String notices = act.getString(R.string.notice) + " "
				+ group.getGroupNoticeNum();
		holder.txtNotices.setText(notices);
		holder.txtMembers.setText(members);
		// The image url tag lets loadImage tell whether the row still shows this group when the
		// bitmap arrives.
		holder.imgHead.setTag(group.getGroupImg());
		loadImage(holder.imgHead, group.getGroupImg());
	}

	private void loadImage(final ImageView imgHead, String url) {
		// Captured before the async load starts. A later bind overwrites the view's tag, so the
		// callback compares the two to detect reuse.
		final Object isOrgin = imgHead.getTag();
		// A recycled row shows the stub, not the last group's head, until this one arrives.
		imgHead.setImageResource(R.drawable.stub_head_grp);
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bmp) throws Exception {
				// skip if the view has been recycled for another group
				if (bmp != null) {
					if (isOrgin.equals(imgHead.getTag())) {
						imgHead.setImageBitmap(bmp);

					}
				}

			}
		});

	}

	boolean isSelected;

	@Override
	public void onClick(View v) {
		final Group group = ((Holder) v.getTag()).group;

		// Whether a group is already picked is decided by gid membership in gidList.
		isSelected = gidList.contains(group.getGid());
		if (!isSelected) {
			// With two groups already chosen, a new pick only shows the toast and nothing is
			// added.
			if (updateGroupList.size() >= 2) {
				ToastUtil.show("最多只能选择两个小组哦~");
			} else {
				((Holder) v.getTag()).isChoosed.setVisibility(View.VISIBLE);
				updateGroupList.add(group);
			}
		} else {
			((Holder) v.getTag()).isChoosed.setVisibility(View.INVISIBLE);
			updateGroupList.remove(group);

		}
		// The add and remove above change only updateGroupList; bandData reads gidList.
		rebuildGidList();
	}

	public List<Group> getChoseGroupList() {

		return updateGroupList;
	}
}
