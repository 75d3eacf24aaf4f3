/*
 * Shows one group's page: a NoticesOfGroup list placed in group_holder, topped by a header with
 * the group's name, notice count, avatar and a join/quit button. The gid and name come from the
 * arguments when getTitleName runs. If no group was set that way, onViewCreated falls back to
 * GroupKeeper's temporary group or finishes the activity. loadGroupInfo then fetches the full
 * group, points the list at its gid, adds the header once and fills it. Notice-created events for
 * the same gid raise the shown count, and the action bar's right button opens NoticeCreator.
 */
package com.zalvonix.carclub.actfrg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.NoticeCreator;
import com.zalvonix.carclub.actfrg.titled.TitleFragment;
import com.zalvonix.carclub.actlink.NaviRightDecorator;
import com.zalvonix.carclub.actlink.TabSupport;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.loader.GroupInfoLoader;
import com.zalvonix.carclub.loader.GroupJoin;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupFragment extends TitleFragment implements NaviRightDecorator,
		TabSupport, EventCenter.EventListener {
	/**
	 * Argument keys read in getDataFromBundle and written by goNoticePublish.
	 */
	public static final String EXT_GID = "group_id";
	public static final String EXT_NAME = "group_name";
	private static final Logger LOG = LoggerFactory
			.getLogger(GroupFragment.class);
	private FragmentManager fragmentManager;
	private LinearLayout rootView;
	private EventCenter eventCenter;
	// 小组信息界面
	private View vHead;
	private Button btnJoin;
	private TextView txtName;
	private ImageView gHead;
	private TextView txtNotices;
	private View groupInfo;
	// 讨论界面
	private NoticesOfGroup noticeList;
	// gid
	private String gid;
	private String groupName;

	private GroupKeeper groupKeeper;

	private Group group;

	@Override
	public String getTitleName() {
		// Reading the title is also the only step that sets gid, groupName and a gid-only group
		// from the arguments.
		getDataFromBundle(getArguments());
		return groupName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HcbApp bcApp = HcbApp.getSelf();
		this.groupKeeper = bcApp.getGroupKeeper();
		eventCenter = bcApp.getEventCenter();
		fragmentManager = getFragmentManager();
		// 注册话题创建事件
		eventCenter.registEvent(this,
				EventCenter.EventType.EVT_NOTICE_CREATED);
	}

	/**
	 * 接受从前端传输过来的中转参数,得到gid
	 */
	private void getDataFromBundle(Bundle extras) {
		if (extras != null) {
			this.gid = extras.getString(EXT_GID);
			this.groupName = extras.getString(EXT_NAME);
			this.group = new Group().setGid(gid);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		eventCenter.unregistEvent(this,
				EventCenter.EventType.EVT_NOTICE_CREATED);
	}

	@Override
	public void onEvent(EventCenter.HcbEvent e) {
		if (e.type == EventCenter.EventType.EVT_NOTICE_CREATED) {
			// Compares this group's gid with the event's "gid" parameter, so notices posted to
			// other groups are ignored.
			if (this.group.getGid().equals(e.params.get("gid"))) {
				incNoticeNumber();
			}
		}
	}

	private void incNoticeNumber() {
		// Keeps the count in the group object and the header in step; with 4 notices, one event
		// makes both 5.
		int number = this.group.getGroupNoticeNum();
		number++;
		this.group.setGroupNoticeNum(number);
		setTodayNotice(number);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater.inflate(R.layout.frg_group,
				container, false);
		// 添加小组内容填充到主体UI中
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The child list starts with an undefined type and no gid; loadList and loadGroupInfo give
		// it one later.
		noticeList = new NoticesOfGroup()
				.setType(NoticeListLoader.NoticeListType.undefined);
		transaction.replace(R.id.group_holder, noticeList);
		transaction.commit();
		return rootView;
	}

	private void refreshGroup(Group g) {
		this.group = g;
		if (isAdded()) {
			fillInfo();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// act comes from TitleFragment; without it nothing is loaded.
		if (act != null) {
			if(this.group==null){
				Group temp=groupKeeper.getTemp();
				if(temp==null){
					act.finish();
					return ;
				}else{
					this.group=temp;
					//第一次手动拉去数据
					loadList(this.group);
					fillInfo();
				}
			}
			loadGroupInfo();
		}
	}

	private void loadList(Group group) {
		// 第一次加载数据
		noticeList.setGid(group.getGid()).setType(
				NoticeListLoader.NoticeListType.undefined);
	}

	private View makeHeadView() {
		// Builds the header once; groupInfo being non-null is what stops loadGroupInfo from adding
		// a second header.
		groupInfo = View.inflate(getActivity(), R.layout.group_header, null);
		gHead = (ImageView) groupInfo.findViewById(R.id.cell_hot_group_header);
		txtName = (TextView) groupInfo.findViewById(R.id.cell_hot_group_name);
		btnJoin = (Button) groupInfo.findViewById(R.id.btn_join);
		txtNotices = (TextView) groupInfo.findViewById(R.id.cell_hot_group_num);
		btnJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				joinOrQuit(group,(Button) v);
			}

		});
		refreshButton(btnJoin);
		return groupInfo;
	}

	protected void joinOrQuit(Group toDoGroup,Button v) {
		// The decision uses the passed group's joined flag, but both branches act on this.group
		// and its gid.
		if (toDoGroup.isJoined()) {
			quitGroup(this.group,v);
		} else {
			ToastUtil.show("加入小组...");
			joinGroup(this.group,v);
		}
	}

	private void joinGroup(Group toDoGroup, final Button v) {
		// join current group
		v.setEnabled(false);
		ToastUtil.show("正在加入小组...");
		GroupJoin join = new GroupJoin();
		join.join(this.group.getGid(), new GroupJoin.UploadReactor() {
			@Override
			public void onResult(boolean succeed) {
				v.setEnabled(true);
				if (succeed) {
					// group is null once the page is destroyed; then there is no button to refresh.
					if (group != null) {
						group.setJoined(true);
						refreshButton(v);
					}
				} else {
					ToastUtil.show("操作失败");
				}
			}
		});
	}

	protected void refreshButton(Button v) {
		// A joined group shows the quit drawable, txt_second colour and "退出"; otherwise it shows
		// the join drawable, maintab_bg colour and "加入". It reads act's resources, so it needs an
		// attached activity.
		v.setBackgroundResource((group.isJoined() ? R.drawable.group_search_quit
				: R.drawable.group_search_join));
		v.setTextColor(act.getResources().getColor(
				(group.isJoined() ? R.color.txt_second
						: R.color.maintab_bg)));
		v.setText(group.isJoined() ? "退出" : "加入");
	}

	private void quitGroup(Group toDoGroup, final Button v) {
		v.setEnabled(false);
		ToastUtil.show("正在退出小组...");
		GroupJoin join = new GroupJoin();
		join.quit(this.group.getGid(), new GroupJoin.UploadReactor() {
			@Override
			public void onResult(boolean succeed) {
				v.setEnabled(true);
				if (succeed) {
					if (group != null) {
						group.setJoined(false);
						refreshButton(v);
					}
					ToastUtil.show("退出成功");
				} else {
					ToastUtil.show("退出失败");
				}
			}
		});
	}

	private void setTodayNotice(int member) {
		// Produces the notice label, a space and the count, e.g. the R.string.notice text followed
		// by " 5". Until makeHeadView has built the header there is no view; the loaded group fills
		// it then.
		if (txtNotices != null) {
			txtNotices.setText(new StringBuilder(getString(R.string.notice))
					.append(" ").append(member).toString());
		}
	}

	protected void goNoticePublish() {
		Bundle bundle = new Bundle();
		// A joined group passes its own gid and name. Otherwise only the "key_gid" stored by the
		// discovery screen is passed, which is null if none was ever stored.
		if (this.group.isJoined()) {
			bundle.putString(EXT_GID, this.group.getGid());
			bundle.putString(EXT_NAME, this.group.getGroupName());
		} else {
			// 未加入时使用缓存的小组
			bundle.putString(
					EXT_GID,
					PreferenceManager.getDefaultSharedPreferences(act).getString(
							"key_gid", null));
		}
		ActivitySwitcher.startFragment(act, NoticeCreator.class, bundle);
	}

	private void loadGroupInfo() {
		// Points the list at the gid right away, then fetches the full group. A null result
		// changes nothing.
		if (this.group != null && this.group.getGid() != null) {
			// 加载话题列表，而且会加载信息填充
			noticeList.setGid(this.group.getGid()).setType(
					NoticeListLoader.NoticeListType.undefined);
			GroupInfoLoader loader = new GroupInfoLoader();
			loader.load(this.group.getGid(), new GroupInfoLoader.LoadReactor() {
				@Override
				public void onLoaded(Group g) {
					if (g != null) {
						loadList(g);
						group = g;
						if (groupInfo == null) {
							noticeList.getListView().addHeaderView(
									makeHeadView());
						}
						// Fills the header only while the fragment is added, then tells the child
						// list it is visible so that it loads.
						refreshGroup(g);
						notifyVisible(true);
					}
				}
			});
		} else {
			LOG.warn("loadGroupInfo with Null group");
		}
	}

	private void fillInfo() {
		// Needs the header views from makeHeadView; the avatar is requested only when the group
		// has an image URL.
		Safer.text(txtName, group.getGroupName());
		setTodayNotice(group.getGroupNoticeNum());
		// 加载小组头像
		String url = group.getGroupImg();
		if (url != null) {
			loadHeadImg(url, gHead);
		}
	}

	private void loadHeadImg(String url, final ImageView imgView) {
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {
			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				// The bitmap is set as given, so a null result clears the avatar.
				imgView.setImageBitmap(bitmap);
			}
		});
	}

	/**
	 * 通知子列表可见状态
	 */
	private void notifyVisible(boolean b) {
		if (noticeList != null) {
			noticeList.onVisibleChange(b);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both are dropped on destroy; the join and quit callbacks that answer later check group.
		group = null;
		groupKeeper = null;
	}

	@Override
	public void onVisibleChange(boolean b) {
		// 通知子列表
		notifyVisible(b);
	}

	@Override
	public void decorRightBtn(TextView btnImage) {
		// Replaces the right button's text with an icon on its left side; a tap opens the notice
		// creator through goNoticePublish.
		btnImage.setText("");
		btnImage.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_bar_right, 0, 0, 0);
		btnImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNoticePublish();
			}
		});
	}
}
