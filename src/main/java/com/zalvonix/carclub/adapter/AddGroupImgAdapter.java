/*
 * Shows the chosen groups as square cells in a horizontal list, each with its picture and a delete
 * button. The list is the caller's own, read live, so after the caller changes it and notifies the
 * adapter the cells follow; deletion goes out through DelGroupListencer with the cell's position.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.widget.hlv.AbsHListView;

import java.util.List;

/**
 * Horizontal list of the groups picked for a vote, each showing its picture with a delete button.
 */
public class AddGroupImgAdapter extends BaseAdapter {
	// 表格间距
	private final static int CELL_SPACE = FormatUtil.pixOfDip(95);
	private final Activity act;
	private final List<Group> groups;
	private final ImageLoader imgLoader = new ImageLoader();
	private DelGroupListencer delGroupListencer;

	public AddGroupImgAdapter(Activity act, List<Group> groups) {
		this.act = act;
		this.groups = groups;
	}

	public void setDelGroupListencer(DelGroupListencer delGroupListencer) {
		this.delGroupListencer = delGroupListencer;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the cell's size must be set here as AbsHListView
			// params, CELL_SPACE wide and high.
			convertView = LayoutInflater.from(act).inflate(R.layout.add_image_hlv, null);
			convertView.setLayoutParams(new AbsHListView.LayoutParams(CELL_SPACE, CELL_SPACE));
		}
		loadImage((ImageView) convertView.findViewById(R.id.image), groups.get(position).getGroupImg());
		// Set again on every bind because the listener keeps the position; a recycled cell would
		// otherwise delete the row it first showed.
		convertView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delGroupListencer.delGroupAtPostion(position);
			}
		});
		return convertView;
	}

	/**
	 * The tag holds the url the view wants now, so a recycled view drops a late image.
	 */
	private void loadImage(final ImageView iv, final String url) {
		// The stub shows until the picture arrives and stays when the load gives a null bitmap.
		iv.setImageResource(R.drawable.stub_head_grp);
		iv.setTag(url);
		imgLoader.load(url, new ImageLoader.BitmapReactor() {
			@Override
			public void onResult(Bitmap bitmap) {
				if (bitmap != null && url.equals(iv.getTag()))
					iv.setImageBitmap(bitmap);
			}
		});
	}

	public interface DelGroupListencer {
		public void delGroupAtPostion(int postion);
	}
}
