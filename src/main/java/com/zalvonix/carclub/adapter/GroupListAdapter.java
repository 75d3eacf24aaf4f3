/*
 * Paged list adapter for groups that shows each group's round head image, name, member count and
 * notice count, and opens the group on tap. It registers with the app's GroupKeeper for join, quit
 * and info changes. makeItemView builds a row with a Holder in its tag. bandData fills the row and
 * tags the head view, and a late image load compares that tag to tell whether the row was bound
 * again. onChanged swaps a changed group into the list by gid and redraws. destory unregisters
 * both observers and clears the list view's tags.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupListAdapter extends PagableAdapter implements View.OnClickListener, AbsListView.OnScrollListener,
		VisibleListener, GroupKeeper.JoinObveser, GroupKeeper.InfoObveser {
	/* ------------------------------------------------------- STATIC CODE are static code here . ------------------------------------------------------- */
	private static final Logger LOG = LoggerFactory.getLogger(GroupListAdapter.class);
	/* ------------------------------------------------------- FIELD are here . ------------------------------------------------------- */
	// core depends
	protected final HcbApp app = HcbApp.getSelf();
	protected final CustomBitmap customBitmap = app.getCustomBitmap();
	protected final ImageLoader imgLoader = new ImageLoader();
	protected final GroupKeeper groupKeeper = app.getGroupKeeper();

	// other
	protected ListView listView;

	protected List<Group> groups;

	public GroupListAdapter(Activity act) {
		super(act);
		// The casts choose which of the two observer roles each call registers; destory removes
		// the same two.
		groupKeeper.registObveser((GroupKeeper.JoinObveser) this);
		groupKeeper.registObveser((GroupKeeper.InfoObveser) this);
	}

	/* ------------------------------------------------------- PUBLIC METHOD are here . ------------------------------------------------------- */

	public GroupListAdapter setListView(ListView listView) {
		this.listView = listView;
		return this;
	}

	/**
	 * The first page's list is kept as given, and later pages are appended into that same list
	 * object.
	 */
	public void addData(List<Group> data) {
		if (groups == null) {
			this.groups = data;
		} else {
			this.groups.addAll(data);
		}
	}

	@Override
	public int getRealCount() {
		return (groups != null) ? groups.size() : 0;
	}

	@Override
	protected View makeItemView(int pos) {
		return makeItemView();
	}

	protected View makeItemView() {
		View view = View.inflate(act, R.layout.cell_group, null);
		Holder holder = makeHolder();
		// assemble
		holder.imgHead = (ImageView) view.findViewById(R.id.group_head);
		holder.txtName = (TextView) view.findViewById(R.id.group_name);
		holder.txtMembers = (TextView) view.findViewById(R.id.group_members);
		holder.txtNotices = (TextView) view.findViewById(R.id.group_notices);

		// event [subclass should care about it !]
		view.setTag(holder);
		// onClick reads the Holder back from the view tag, so a row opens its group only while
		// that tag is the Holder.
		view.setOnClickListener(this);

		return view;
	}

	protected Holder makeHolder() {
		return new Holder();
	}

	/**
	 * Row state kept in the view tag. group is the item bound last, and it is the one onClick
	 * opens.
	 */
	protected static class Holder {
		Group group;
		ImageView imgHead;
		TextView txtName;
		TextView txtMembers;
		TextView txtNotices;
		TextView isChoosed;
		boolean isSelected;
	}

	@Override
	protected void bandData(int pos, View view, ViewGroup parent) {
		Holder holder = (Holder) view.getTag();
		Group group = groups.get(pos);
		holder.group = group;
		// bind data
		holder.txtName.setText(group.getGroupName());
		// Each label is a string resource followed by a space and the number. For example, a
		// member count of 12 gives the member label, a space and 12.
		String memberText = act.getString(R.string.member) + " " + group.getGroupMemberNum();
		holder.txtNotices.setText(act.getString(R.string.notice) + " "
				+ group.getGroupNoticeNum());
		holder.txtMembers.setText(memberText);

		// draw header
		UiTool.tagViews(group, holder.imgHead);
		// The head URL passes through ImageUrlWraper.makeUrlS before loading. The tag the head
		// view holds at this point is what the load compares against later.
		loadImageForView(holder.imgHead, ImageUrlWraper.makeUrlS(group.getGroupImg()));
	}

	/**
	 * 实现自我图片的自我查找
	 * 
	 * @param iv
	 * @param url
	 */
	protected void loadImageForView(final ImageView iv, String url) {
		// The stub shows until a non-empty URL's image arrives, so a recycled row drops the last
		// group's head.
		iv.setImageResource(R.drawable.stub_head_grp);// 设置默认显示的图片
		if (!StringUtil.isEmpty(url)) {
			// The tag is read now and compared again when the image arrives. If the row is bound
			// in between, the tag differs and the result is skipped.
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
			public void onResult(Bitmap stub) throws Exception {
				if (checker.isOrigin(iv)) {
					// The bitmap from the loader is not drawn directly; instead the round version
					// is fetched from customBitmap by the same URL.
					iv.setImageBitmap(customBitmap.get(url, CustomBitmap.Type.ROUND));
				}
			}
		});
	}

	private interface ViewChecker {
		boolean isOrigin(ImageView iv);
	}

	/* ------------------------------------------------------- UI EVENT are here . ------------------------------------------------------- */

	@Override
	public void onClick(View v) {
		// Only a view tagged with a Holder opens a group; any other tag, or no tag, is ignored.
		if (v.getTag() != null && (v.getTag() instanceof Holder)) {
			Group group = ((Holder) v.getTag()).group;
			ActivitySwitcher.jumpToGroup(act, group);
		}
	}

	/* ------------------------------------------------------- COMMON METHOD are here . ------------------------------------------------------- */

	public void onVisibleChange(boolean visible) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/* ------------------------------------------------------- PROTECTED METHOD are here . ------------------------------------------------------- */

	protected Group findItem(String gid) {
		if (groups != null) {
			for (Group g : groups) {
				// Linear search by gid that returns the first match, or null when the list is
				// unset or has no match.
				if (g.getGid().equals(gid)) {
					return g;
				}
			}
		}
		return null;
	}

	protected void refreshGroup(List<Group> list, Group group) {
		// A null or empty list, a null group, or a group with no gid is logged and skipped.
		if (ListUtil.isEmpty(list) || group == null || group.getGid() == null) {
			LoggerUtil.t(LOG, "refreshList:{}. Ignored.", list == null ? null : list.hashCode());
			return;
		}
		// Each entry with the same gid is replaced at its own index, so list order and size stay
		// the same. For example, a match at index 2 is removed and the new group is inserted at
		// index 2.
		for (int i = 0; i < list.size(); i++) {
			if (group.getGid().equals(list.get(i).getGid())) {
				LoggerUtil.t(LOG, "refreshList:{}, swap [{}]", list.hashCode(), i);
				list.remove(i);
				list.add(i, group);
			}
		}
	}

	/* ------------------------------------------------------- LIFE CYCLE are here . ------------------------------------------------------- */

	public void onJoined(String gid) {
		// The gid is not used; the whole list is redrawn.
		notifyDataSetChanged();
	}

	public void onQuited(String gid) {
		notifyDataSetChanged();
	}

	public void onChanged(Group group) {
		// The new group object replaces the stored one before redrawing, so bandData reads the
		// updated data.
		refreshGroup(groups, group);
		notifyDataSetChanged();
	}

	public void destory() {
		UiTool.clearAllTags(listView);/* avoid mem leak */
		// After both calls GroupKeeper no longer reports join, quit or info changes to this
		// adapter.
		groupKeeper.unregistObveser((GroupKeeper.JoinObveser) this);
		groupKeeper.unregistObveser((GroupKeeper.InfoObveser) this);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
