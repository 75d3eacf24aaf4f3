/*
 * Banner adapter over a list of groups that takes each slide's text from the group name and its
 * image from the group image URL.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;

import com.zalvonix.carclub.model.bean.Group;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GroupBannerAdapter extends BannerAdapter {
	public GroupBannerAdapter(Activity act) {
		super(act);
	}

	private List<Group> data;

	public void setData(List<Group> groups) {
		this.data = groups;
		// A null list is replaced by a one-item list holding a sample group that has only a name,
		// so after setData(null) the count is 1, not 0.
		if (groups == null) {
			data = demoBanner();
		}
	}

	private List<Group> demoBanner() {
		return new ArrayList<Group>() {
			private static final long serialVersionUID = 1L;
			{
				Group g = new Group();
				g.setGroupName("示例小组");
				add(g);
			}
		};
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	protected String getText(int position) {
		return getItem(position).getGroupName();
	}

	@Override
	protected String getImgUrl(int position) {
		return getItem(position).getGroupImg();
	}

	@Override
	public Group getItem(int position) {
		return data.get(position);
	} 
}
