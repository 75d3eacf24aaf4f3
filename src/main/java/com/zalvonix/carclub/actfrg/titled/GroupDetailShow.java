/*
 * Shows one group's header details, a three-tab pager of its notices and a menu that depends on
 * the user's role. The group first comes from the GroupKeeper's temp slot, and onViewCreated fills
 * the header from it. GroupInfoLoader then fetches a fresh copy; its arrival refreshes the header,
 * builds the pager and marks the current tab visible. While the view exists the fragment is
 * registered as a keeper observer, and onChanged refreshes the header. fillInfo recomputes
 * isManager and isJoined, which decide both the join button and which menu layout popMenu
 * inflates.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.actfrg.NoticesOfGroup;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.CacheKeys;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.ShareHelper;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.GroupInfoLoader;
import com.zalvonix.carclub.loader.GroupJoin;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.NoticeListLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupDetailShow extends TitleFragment implements NaviRightListener,GroupKeeper.InfoObveser{

	private final static Logger LOG = LoggerFactory.getLogger(GroupDetailShow.class);
	private Group group;
	private GroupKeeper groupKeeper;
	private BitmapCache bitmapCache;
	private CustomBitmap customBitmap;
	private ImageView gHead; //头像
	private TextView txtMembers,txtManager,txtJoin,txtNotices,txtDesc; //人数，管理员，加入按钮，话题信息,简介内容
	/**
	 * isLack starts true, so the join button counts as open until refreshButton reads the real
	 * vacancy count.
	 */
	private boolean isManager,isJoined,isLack=true; //管理员，已加入，未人满
	private ViewPager pager; //页面栈
	private PagerSlidingTabStrip tabs; //页头
	private PopupWindow popMenu;
	private FragmentStatePagerAdapter adapter;
	/**
	 * Index of the tab last told it is visible; pageListener uses it to hide the old tab before
	 * showing the new one.
	 */
	private int curPage = 0;
	
	@Override
	public int getTitleId() {
		// No title resource is given; the title is set from the group name in onViewCreated
		// instead.
		return 0;
	}

	@Override
	public int rightText() {
		return R.string.more;
	}

	@Override
	public void onRightClicked(View v) {
		popMenu(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keeper, bitmap cache and bitmap helper come from the app object and are released
		// again in onDestroy.
		groupKeeper = app.getGroupKeeper();
		bitmapCache = app.getBitmapCache();
		customBitmap = app.getCustomBitmap();
	}

	@Override
	public void onChanged(Group group){
		refreshGroup(group);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		groupKeeper.unregistObveser(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_group, container,false);
		findBaseViews();
		// Registered with each view, as onDestroyView undoes it.
		groupKeeper.registObveser(this);
		return rootView;
	}
	
	private void refreshGroup(Group g) {
		this.group = g;
		fillInfo();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If group is already set, as when the view is recreated before onDestroy, the header is
		// not refilled here and waits for loadGroupInfo.
		if(group==null){
			Group temp = groupKeeper.getTemp();
			if(temp == null){
				// Without a temp group there is nothing to show, so the hosting activity is
				// closed.
				act.finish();
				return;
			}
			group=temp;
			act.setNaviTitle(group.getGroupName());
			fillInfo();
		}
		loadGroupInfo();
	}

	protected void popMenu(View more) {
		// The popup is built once and cached; joinGroup and quitGroup reset it to null, so the
		// next tap inflates the menu for the new role.
		if(popMenu == null){
			View v = makeMenuView();
			popMenu = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 需要设置一下此参数，点击外边可消失
			popMenu.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));  
			// 设置点击窗口外边窗口消失
			popMenu.setFocusable(true);
			popMenu.setOutsideTouchable(true);  
		}
		// Drops the menu below the anchor with a 5-pixel vertical offset.
		popMenu.showAsDropDown(more, 0, 5);
	}
	
	private View makeMenuView(){
		View v = null;
		// Manager takes priority over member, so a manager who has joined still gets the edit
		// menu; every layout wires its buttons, cancel included, to menuListener.
		if(isManager){
			v = View.inflate(act, R.layout.menu_group_manager, null);
			v.findViewById(R.id.manager_edit).setOnClickListener(menuListener);
			v.findViewById(R.id.manager_share).setOnClickListener(menuListener);
			v.findViewById(R.id.menu_cancel).setOnClickListener(menuListener);
		}else if(isJoined){
			v = View.inflate(act, R.layout.menu_group_member, null);
			v.findViewById(R.id.member_share).setOnClickListener(menuListener);
			v.findViewById(R.id.member_quit).setOnClickListener(menuListener);
			v.findViewById(R.id.menu_cancel).setOnClickListener(menuListener);
		}else {
			v = View.inflate(act, R.layout.menu_group_visitor, null);
			v.findViewById(R.id.visitor_share).setOnClickListener(menuListener);
			v.findViewById(R.id.menu_cancel).setOnClickListener(menuListener);
		}
		return v;
	}
	
	private View.OnClickListener menuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed for every button first, so cancel needs no case of its own
			// and falls to default.
			popMenu.dismiss();
			switch (v.getId()) {
			case R.id.manager_edit:
				goEditGroup();
				break;
			case R.id.manager_share:
			case R.id.member_share:
			case R.id.visitor_share:
				ShareHelper.shareGroup(act, group);
				break;
			case R.id.member_quit:
				quitGroup();
				break;
			default:
				break;
			}
		}
	};
	
	private void findBaseViews(){
		gHead = (ImageView) rootView.findViewById(R.id.group_header);
		txtMembers = (TextView) rootView.findViewById(R.id.group_members);
		txtManager = (TextView) rootView.findViewById(R.id.group_manager);
		txtJoin = (TextView) rootView.findViewById(R.id.group_join);
		txtNotices = (TextView) rootView.findViewById(R.id.group_notices);
		txtDesc = (TextView) rootView.findViewById(R.id.group_desc);
		txtJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button joins for a non-member and opens the notice composer for a
				// member, matching the text refreshButton gives it.
				if(isJoined) goNoticePublish();
				else joinGroup();
			}
		});
	}

	/**
	 * 加入群
	 */
	protected void joinGroup() {
		new GroupJoin().join(group.getGid(), new GroupJoin.UploadReactor() {
			@Override
			public void onResult(boolean succeed) {
				// The reply can arrive after the activity is gone, in which case nothing is
				// touched.
				if (act.isDisable())
					return;
				LoggerUtil.t(LOG, "joinGroup[{}]--succeed:{}", group.getGid(),
						succeed);
				if (succeed) {
					// 修改group标志类内容，并发通知，联动显示
					group.setGroupMemberNum(group.getGroupMemberNum() + 1);
					// Both counts move by one in step, e.g. 1 vacancy becomes 0, so refreshButton
					// recomputes isLack from the new vacancy count.
					group.setGroupMemberNumLack(group.getGroupMemberNumLack() - 1);
					groupKeeper.join(group.getGid());// 群管 消息通知
					isJoined = true;
					refreshButton();
					setMember(group.getGroupMemberNum());
					popMenu = null;
				}
			}
		});
	}

	/**
	 * 退群
	 */
	protected void quitGroup() {
		new GroupJoin().quit(group.getGid(), new GroupJoin.UploadReactor() {
			@Override
			public void onResult(boolean succeed) {
				if (act.isDisable())
					return;
				LoggerUtil.t(LOG, "quitGroup[{}]--succeed:{}",
						group.getGid(), succeed);
				if (succeed) {
					//1.	本地处理数据
					group.setGroupMemberNum(group.getGroupMemberNum() - 1);
					group.setGroupMemberNumLack(group.getGroupMemberNumLack() + 1);
					//2.	群管消息通知
					groupKeeper.quit(group.getGid());
					//3.	本地UI反映结果
					isJoined = false;
					refreshButton();
					setMember(group.getGroupMemberNum());
					popMenu = null;
				}
			}
		});
	}
	
	private void refreshButton(){
		// isLack holds while at least one vacancy remains; a count of 0 or below counts as full.
		isLack = group.getGroupMemberNumLack()>0;
		// The button hides only for a non-member of a full group; a member always sees it as the
		// create-notice entry.
		txtJoin.setVisibility((!isJoined&&!isLack)?View.INVISIBLE:View.VISIBLE);
		txtJoin.setText(isJoined?R.string.notice_create:R.string.join_group);
	}
	
	private void setMember(int member) {
		// Produces the member label, a space and the count, e.g. the label followed by 12.
		txtMembers.setText(new StringBuilder(getString(R.string.member)).append(" ").append(member));
	}
	
	private void setTodayNotice(int count) {
		txtNotices.setText(new StringBuilder(getString(R.string.today_notice)).append(" ").append(count));
	}
	
	protected void goNoticePublish() {
		Bundle bundle = new Bundle();
		// The composer receives the group's id and name under these two keys.
		bundle.putString("group_id", group.getGid());
		bundle.putString("group_name", group.getGroupName());
		ActivitySwitcher.startFragment(act, NoticeCreator.class, bundle );
	}
	
	protected void goEditGroup() {
		// GroupEdit reads the group from the keeper's temp slot when it is constructed, so the
		// slot must be set before it starts.
		groupKeeper.setTemp(group);
		ActivitySwitcher.startFragment(act, GroupEdit.class);
	}

	private void loadGroupInfo() {
		// Without an id there is nothing to fetch, so the header keeps whatever fillInfo already
		// showed.
		if(group == null || group.getGid()== null){
			LOG.warn("loadGroupInfo with Null group");
			return;
		}
		new GroupInfoLoader().load(group.getGid(), new GroupInfoLoader.LoadReactor() {
			@Override
			public void onLoaded(Group g) {
				// A null result is ignored, which leaves the current header in place and builds no
				// pager.
				if (act.isDisable() || g == null)
					return;
				refreshGroup(g);
				// The pager is built after refreshGroup so the pages get the final isManager;
				// notifyVisible(true) then tells the page at curPage it is showing.
				initPager();				
				notifyVisible(true);
			}
		});
	}

	private void fillInfo(){
		//1. 名称 & 基本数据内容
		if(group.getManagerName() != null){
			txtManager.setText("管理员："+group.getManagerName());
		}else txtManager.setText("管理员："+"");
		// Manager status compares the signed-in user's uid with the group's manager uid, and
		// membership is asked of the keeper.
		isManager = HcbApp.getSelf().getUid().equals(group.getManagerUid());
		isJoined = groupKeeper.isJoined(group.getGid());
		refreshButton();
		setMember(group.getGroupMemberNum());
		setTodayNotice(group.getGroupNoticeNum());
		txtDesc.setText(""+group.getGroupDescription());
		//2. 头像
		String url = ImageUrlWraper.makeUrlS(group.getGroupImg());
		// When makeUrlS yields null, no image is loaded and the layout's own head image stays.
		if(url!=null){
			loadHeadImg(url);
		}
	}
	
	private void loadHeadImg(String url) {
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {
			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				fillImage(bitmap);
			}
		});
	}
	
	private void fillImage(Bitmap headerBitmap) {
		if (act.isDisable() || headerBitmap == null)
			return;
		// The downloaded bitmap is stored under the group's head key first, because the round
		// version is then fetched by that same key.
		String key = CacheKeys.genGroupHeadKey(group.getGid());
		bitmapCache.put(key, headerBitmap);
		Bitmap circleBitmap = customBitmap.get(key, CustomBitmap.Type.ROUND);
		gHead.setImageBitmap(circleBitmap);
	}
	
	private List<Tab> tabList(){
		return new ArrayList<Tab>(){
			private static final long serialVersionUID = 1L;
		{
			// The list order fixes the pager indexes: 0 default, 1 essence, 2 nearby, each with
			// the notice list type its page loads.
			Tab tab = new Tab("默认", NoticeListLoader.NoticeListType.undefined); 	add(tab);
			tab = new Tab("精华", NoticeListLoader.NoticeListType.essence); 	add(tab);
			tab = new Tab("附近", NoticeListLoader.NoticeListType.nearby); 	add(tab);
		}};
	}
	
	class Tab{ String name; NoticeListLoader.NoticeListType type; Tab(String name,NoticeListLoader.NoticeListType type){ this.name = name; this.type=type;}}
	/** 初始化滑动面板 */
	private void initPager() {
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// A limit of 2 with three tabs keeps every page alive once it has been created.
		pager.setOffscreenPageLimit(2);
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		adapter = new CommonPagerAdapter(getChildFragmentManager(), tabList());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(pageListener);
	}

	private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Reselecting the same page only repeats the visible call; switching first tells the
			// old tab it is hidden, then the new one it is shown.
			if(curPage!=position){
				notifyVisible(false);
				curPage = position;
			}
			notifyVisible(true);
		}
	};

	private void notifyVisible(boolean visible) {
		getTab(curPage).onVisibleChange(visible);
	}
	
	class CommonPagerAdapter extends FragmentStatePagerAdapter {
		private final List<Tab> tabs;
		/**
		 * Pages are created lazily and kept here per index, so getTab and the pager share one
		 * instance per tab.
		 */
		private Fragment [] fragments;
		
		public CommonPagerAdapter(FragmentManager fm,List<Tab> tabList) {
			super(fm);
			tabs=tabList;
			fragments = new Fragment[tabList.size()];
		}

		@Override
		public Fragment getItem(int i) {
			// An out-of-range index falls back to page 0.
			if(i<0 || i>=fragments.length) i=0;
			if(fragments[i]==null){
				// Each page takes the manager flag and group id as they stand when it is first
				// created.
				fragments[i] = new NoticesOfGroup()
				.setIsManager(isManager)
				.setGid(group.getGid())
				.setType(tabs.get(i).type);
			}
			return fragments[i];
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).name; //index -> title
		}

		@Override
		public int getCount() {
			return tabs==null?0:tabs.size();
		}
	}

	private NoticesOfGroup getTab(int idx){
		// Goes through getItem, so asking for a tab that was never shown creates its fragment.
		return (NoticesOfGroup)adapter.getItem(idx);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the group and the references taken in onCreate.
		group=null;groupKeeper=null;bitmapCache=null;customBitmap=null;
	}

}
