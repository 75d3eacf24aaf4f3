/*
 * Paged grid adapter for groups that shows each group's head image, name and nickname in a cell
 * and opens the group on tap. makeItemView builds a cell with a Holder in its tag and makes the
 * adapter itself the click listener. bandData fills the Holder, including the Group that onClick
 * reads, and alternates top and bottom padding by position. Images load through one shared
 * ImageLoader and are applied only while the image view's tag still holds the position it was
 * bound for. addData adds each new page to groups.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.StringUtil;

import java.util.List;

/**
 * 小组界面的图片+文字样式
 */
public class GroupGridAdapter extends PagableAdapter implements
		View.OnClickListener, VisibleListener {
	
	protected final HcbApp app = HcbApp.getSelf();
	protected final ImageLoader imgLoader = new ImageLoader();
	protected final GroupKeeper groupKeeper = app.getGroupKeeper();

	protected List<Group> groups;
	protected GridView gridView;

	public GroupGridAdapter(Activity act) {
		super(act);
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
	public int getRealCount() {
		return (groups != null) ? groups.size() : 0;
	}

	@Override
	protected View makeItemView(int position) {
		View v = View.inflate(act, R.layout.cell_group_grid, null);
		Holder holder = new Holder();
		holder.head = (ImageView) v.findViewById(R.id.group_head);
		holder.name = (TextView) v.findViewById(R.id.group_name);
		holder.nick = (TextView) v.findViewById(R.id.group_nick);
		v.setTag(holder);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	protected void bandData(int position, View convertView, ViewGroup parent) {
		// Even positions get 10dp of top padding and 60dp of bottom padding, and odd positions the
		// reverse. For example, position 3 gets 60dp on top, so neighbouring cells sit at
		// staggered heights.
		int paddingT = FormatUtil.pixOfDip(position % 2 == 0 ? 10 : 60);
		int paddingB = FormatUtil.pixOfDip(position % 2 == 0 ? 60 : 10);
		convertView.setPadding(0, paddingT, 0, paddingB);

		Holder holder = (Holder) convertView.getTag();
		Group group = groups.get(position);
		holder.group = group;
		Safer.text(holder.name, group.getGroupName());
		Safer.text(holder.nick, group.getGroupNick());
		
		// loadImageForView captures this position tag. When the view is bound again, the tag
		// changes and the earlier load's result is dropped.
		holder.head.setTag(position);
		loadImageForView(holder.head, group.getGroupImg());
	}

	/**
	 * 实现自我图片的自我查找
	 * 
	 * @param iv
	 * @param url
	 */
	private void loadImageForView(final ImageView iv, String url) {
		iv.setImageResource(R.drawable.stub_head_grp);// 设置默认显示的图片
		// With an empty URL no load starts and the stub image stays.
		if (!StringUtil.isEmpty(url)) {
			final Object ctx = iv.getTag();
			ViewChecker viewChecker = new ViewChecker() {
				public boolean isOrigin(ImageView iv) {
					return ctx.equals(iv.getTag());
				}
			};
			loadAndFillImage(iv, url, viewChecker);
		}
	}

	/**
	 * 加载并填充到[正确的]ImageView
	 * 
	 * @param iv
	 * @param url
	 * @param checker
	 */
	private void loadAndFillImage(final ImageView iv, final String url,
			final ViewChecker checker) {
		imgLoader.load(url, new ImageLoader.BitmapReactor() {
			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				if (checker.isOrigin(iv)) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
	}

	private interface ViewChecker {
		boolean isOrigin(ImageView iv);
	}

	@Override
	public void onVisibleChange(boolean visible) {
	}

	public void addData(List<Group> groups) {
		// The first page's list is kept as given, and later pages are added into that same list
		// object.
		if (this.groups == null) {
			this.groups = groups;
		} else {
			this.groups.addAll(groups);
		}
	}

	public void setHostView(GridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onClick(View v) {
		Holder holder = (Holder) v.getTag();
		ActivitySwitcher.jumpToGroup(act, holder.group);
	}

	static class Holder {
		ImageView head;
		TextView name;
		TextView nick;
		Group group;
	}

}
