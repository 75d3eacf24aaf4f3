/*
 * Grid adapter that shows a fixed list of groups, each cell holding the group's image, name and
 * topic count, and opens the group screen on tap. getView inflates a cell once and keeps its views
 * in a Holder stored as the view tag, so recycled cells skip the lookups. bandData then fills the
 * cell from groupList at the position, and loadImg starts an image load whose result is applied
 * only if the image view's tag still holds the same URL.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.GroupFragment;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;

import java.util.ArrayList;

public class DiscHotGroupGridAdapter extends BaseAdapter {
	final Activity act;
	final ArrayList<Group> groupList;

	public DiscHotGroupGridAdapter(Activity act, ArrayList<Group> groupList) {
		this.act = act;
		this.groupList = groupList;
	}
	@Override
	public int getCount() {
		// The count follows the list object passed in, so items added to it show once the adapter
		// is notified.
		return groupList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.cell_dis_hot_group, null);
			holder.groupName = (TextView) convertView.findViewById(R.id.dis_cell_hot_group_name);
			holder.groupNum = (TextView) convertView.findViewById(R.id.dis_cell_hot_group_num);
			holder.header = (ImageView) convertView.findViewById(R.id.dis_cell_hot_group_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		bandData(position,holder);
		// A new listener is set on every bind so that a recycled cell opens the group at its
		// current position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The group id and name are passed to GroupFragment in a Bundle under these keys.
				bundle.putString("group_id", groupList.get(position).getGid());
				bundle.putString("group_name", groupList.get(position).getGroupName());
				ActivitySwitcher.startFragment(act, GroupFragment.class, bundle);
			}
		});
		return convertView;
	}
	
	private void bandData(int position,Holder holder) {
		loadImg(holder.header,groupList.get(position).getGroupImg());
		Safer.textNotNull(holder.groupName, groupList.get(position).getGroupName());
		Safer.textNotNull(holder.groupNum, "话题数 "+groupList.get(position).getGroupNoticeNum());
	}

	private void loadImg(final ImageView header,final String url) {
		// The stub stays until this group's image arrives; a late image of the group the cell
		// showed before is dropped.
		header.setImageResource(R.drawable.stub_head_grp);
		header.setTag(url);
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				// A null bitmap leaves the stub.
				if(bitmap!=null && url.equals(header.getTag())){
					header.setImageBitmap(bitmap);
				}
			}
		});
	}
	class Holder {
		ImageView header;
		TextView groupName;
		TextView groupNum;
		int position;
	}
}
