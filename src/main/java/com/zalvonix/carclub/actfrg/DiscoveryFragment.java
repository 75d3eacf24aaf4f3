/*
 * Runs the discovery tab: a pull-to-refresh screen with a city and brand picker, a group search
 * box, a hot group grid, a news list and three weekly review slots. When the tab becomes visible,
 * prepareBody creates the two adapters over the shared lists and triggers the first LoadData. Each
 * load refills those lists through splitData, stores the returned gid in default preferences under
 * "key_gid", and fills the city, brand and weekly views. Picker results arrive through onPickCity
 * and onPickBrand, which show the choice and upload it; a successful upload overwrites "key_gid"
 * again. A pull sets isReload so that the load callback can stop the spinner.
 */
package com.zalvonix.carclub.actfrg;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.GroupSearchResult;
import com.zalvonix.carclub.actfrg.titled.HotGroup;
import com.zalvonix.carclub.actfrg.titled.InformationList;
import com.zalvonix.carclub.actfrg.titled.WebFragment;
import com.zalvonix.carclub.actlink.TabSupport;
import com.zalvonix.carclub.adapter.DiscHotGroupGridAdapter;
import com.zalvonix.carclub.adapter.DiscNewsListAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.loader.DiscoveryInfoLoader;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.KeyWordUploader;
import com.zalvonix.carclub.model.DiscoveryInfoInBody;
import com.zalvonix.carclub.model.bean.Article;
import com.zalvonix.carclub.model.bean.BrandDetail;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.net.INetState;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.InsideGridView;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 发现界面
 */
public class DiscoveryFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TabSupport,
		PagableAdapter.MoreLoader {
	/**
	 * Request codes handed to the brand and city pickers in onClick.
	 */
	public static final int PICK_CARS = 1;
	public static final int PICK_CITY = 2;
	private static final Logger LOG = LoggerFactory
			.getLogger(DiscoveryFragment.class);
	/**
	 * Inflated in onCreateView; every view below is looked up from it in initView, so no fill
	 * method may run before onCreateView.
	 */
	private View rootView;
	// 找车
	private TextView locationPick;
	private TextView brandPick;
	// 热门小组
	private TextView hotGroupTitle;
	// 新车资讯
	private TextView newsTitle;
	// 周评
	private TextView weekReportTitle;
	// 搜索小组
	private EditText groupSearchEdit;
	private Button goSearch;
	// 互联网热门小组
	private InsideGridView hotGroupGrid;
	private DiscHotGroupGridAdapter groupGridAdapter;
	// 新车资讯适配器和视图
	private DiscNewsListAdapter newsAdapter;
	private InsideGridView NewsListView;
	private BrandDetail keyBrand;
	/**
	 * City shown in locationPick, with any trailing "市" removed by fillKeyLocationInfo.
	 */
	private String keyLocation;
	private ImageView brandImage;
	private View weeklyContainer;
	// 周评头像和标题
	private ImageView[] weeklyHead = new ImageView[3];
	private TextView[] weeklyTitle = new TextView[3];
	private DiscoveryInfoInBody discoverBody;
	// loader
	private boolean needLoad = false;
	private DiscoveryInfoLoader infoLoader;
	protected SwipeRefreshLayout refreshLayout;
	// 刷新标志和滚动条
	private boolean isReload = false;
	private ScrollView scrollView;
	// 网络状态
	protected INetState netState;
	protected final HcbApp app;
	private ArrayList<Group> hotGroupList = new ArrayList<Group>();
	private ArrayList<Article> newsList = new ArrayList<Article>();
	private ArrayList<Article> weeklyList = new ArrayList<Article>();
	/**
	 * Default shared preferences, where the current gid is kept under "key_gid".
	 */
	private SharedPreferences preference;

	/**
	 * Everything here comes from the application singleton, so it is ready before any view exists.
	 */
	public DiscoveryFragment() {
		app = HcbApp.getSelf();
		infoLoader = new DiscoveryInfoLoader();
		preference = PreferenceManager.getDefaultSharedPreferences(HcbApp
				.getSelf().getApplicationContext());
		netState = app.getNetState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.discover, container, false);
		initView();
		refreshLayout.setOnRefreshListener(this);
		UiTool.listenClick(this, locationPick, brandPick, hotGroupTitle,
				newsTitle, weekReportTitle, goSearch);
		return rootView;
	}

	/**
	 * The container starts GONE in initView and is shown on every fill, even when the list is
	 * empty. An empty list leaves the three slots as they were. With two articles, slots 0 and 1
	 * get titles and images and are enabled, and slot 2 gets the placeholder text and stub image
	 * and is disabled.
	 */
	private void fillWeekly() {
		weeklyContainer.setVisibility(View.VISIBLE);
		if (!ListUtil.isEmpty(weeklyList)) {
			for (int i = 0; i < 3; i++) {
				if (i >= weeklyList.size()) {
					Safer.textNotNull(weeklyTitle[i], "暂时没有内容");
					weeklyHead[i].setBackgroundResource(R.drawable.stub_image);
					weeklyHead[i].setEnabled(false);
				} else {
					Safer.textNotNull(weeklyTitle[i], weeklyList.get(i)
							.getTitle());
					loadBrandImg(weeklyList.get(i).getImage(), weeklyHead[i]);
					weeklyHead[i].setEnabled(true);
				}
			}
		}
	}

	@Override
	public void doLoad() {
		// Goes straight to the loader without the adapter setup done in prepareBody.
		LoadData();
	}

	/**
	 * A null body leaves the data as it is; a failed reload only stops the spinner and clears
	 * isReload.
	 */
	private void LoadData() {
		// Runs the loader. On a non-null body, lists, preferences and views are refreshed in this
		// order. The refresh flag is then cleared on both branches, so a later first load does not
		// show the completion toast.
		infoLoader.dataLoad(new DiscoveryInfoLoader.LoadReactor() {
			@Override
			public void onLoaded(DiscoveryInfoInBody dataBody) {
				if (dataBody != null) {
					discoverBody = dataBody;
					// Must come before the view fills; it notifies both adapters, so prepareBody
					// must already have created them.
					splitData(discoverBody);
					preference.edit().putString("key_gid", dataBody.getGid())
							.commit();
					// 填充地址和品牌
					fillKeyLocationInfo(dataBody.getKeyCity(), false);
					fillKeyBrnadInfo(dataBody.getKeyBrand(), false);
					fillWeekly();
					if (isReload) {
						refreshLayout.setRefreshing(false);
						ToastUtil.show("刷新完成");
						isReload = false;
					}
				} else if (isReload) {
					refreshLayout.setRefreshing(false);
					isReload = false;
				}
			}
		});
	}

	/**
	 * Clears the three lists in place instead of replacing them, because the adapters hold
	 * references to these same list objects. The weekly list has no adapter and is drawn later by
	 * fillWeekly.
	 */
	protected void splitData(DiscoveryInfoInBody data) {
		// 清空旧数据
		if (!ListUtil.isEmpty(hotGroupList)) {
			hotGroupList.clear();
		}
		if (!ListUtil.isEmpty(newsList)) {
			newsList.clear();
		}
		if (!ListUtil.isEmpty(weeklyList)) {
			weeklyList.clear();
		}
		hotGroupList.addAll(data.getHotGroupList());
		newsList.addAll(data.getHotInfoList());
		weeklyList.addAll(data.getHotWeekList());
		groupGridAdapter.notifyDataSetChanged();
		newsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onVisibleChange(boolean visible) {
		LoggerUtil.t(LOG, "onVisibleChange:{}", visible);
		if (visible) {
			// Runs on every visible change but loads only when an adapter was newly created.
			prepareBody();
		}
	}

	private void prepareBody() {
		// 热门小组
		if (this.groupGridAdapter == null) {
			this.groupGridAdapter = new DiscHotGroupGridAdapter(getActivity(),
					hotGroupList);
			needLoad = true;
		}
		// Attaches an adapter only when the grid exists and has none yet, so repeated visibility
		// changes do not reset it.
		if (hotGroupGrid != null && hotGroupGrid.getAdapter() == null) {
			hotGroupGrid.setAdapter(groupGridAdapter);
			groupGridAdapter.notifyDataSetChanged();
		}
		if (newsAdapter == null) {
			newsAdapter = new DiscNewsListAdapter(newsList, getActivity());
			needLoad = true;
		}
		if (NewsListView != null && NewsListView.getAdapter() == null) {
			NewsListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
		}
		if (needLoad) {
			LoadData();
			needLoad = false;
		}
	}

	/**
	 * Finds every view once. The weekly heads get click listeners here, while the other clickable
	 * views are wired in onCreateView.
	 */
	private void initView() {
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.discovery_container);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		locationPick = (TextView) rootView.findViewById(R.id.dis_location_pick);
		scrollView = (ScrollView) rootView.findViewById(R.id.dis_scrollView);
		brandPick = (TextView) rootView.findViewById(R.id.dis_brand_pick);
		hotGroupTitle = (TextView) rootView.findViewById(R.id.hot_group_title);
		newsTitle = (TextView) rootView.findViewById(R.id.news_title);
		weekReportTitle = (TextView) rootView
				.findViewById(R.id.week_report_title);
		groupSearchEdit = (EditText) rootView
				.findViewById(R.id.dis_group_search);
		goSearch = (Button) rootView.findViewById(R.id.btn_go_search);
		brandImage = (ImageView) rootView.findViewById(R.id.dis_brand_image);
		hotGroupGrid = (InsideGridView) rootView
				.findViewById(R.id.hot_group_grid);
		NewsListView = (InsideGridView) rootView
				.findViewById(R.id.dis_news_list);
		// 周评
		weeklyContainer = rootView.findViewById(R.id.weekly_container);
		weeklyContainer.setVisibility(View.GONE);
		weeklyHead[0] = (ImageView) rootView
				.findViewById(R.id.week_report_image);
		weeklyHead[1] = (ImageView) rootView
				.findViewById(R.id.week_report_image2);
		weeklyHead[2] = (ImageView) rootView
				.findViewById(R.id.week_report_image3);
		weeklyTitle[0] = (TextView) rootView
				.findViewById(R.id.cell_week_report_title);
		weeklyTitle[1] = (TextView) rootView
				.findViewById(R.id.cell_week_report_title2);
		weeklyTitle[2] = (TextView) rootView
				.findViewById(R.id.cell_week_report_title3);
		UiTool.listenClick(this, weeklyHead[0], weeklyHead[1], weeklyHead[2]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An empty keyword only shows a toast; otherwise the text goes to GroupSearchResult as
		// "key_word".
		case R.id.btn_go_search:
			if (!StringUtil.isEmpty(groupSearchEdit.getText().toString())) {
				Bundle bundle = new Bundle();
				bundle.putString("key_word", groupSearchEdit.getText()
						.toString());
				ActivitySwitcher.startFragment(getActivity(),
						GroupSearchResult.class, bundle);
			} else {
				ToastUtil.show("还没有输入关键字哦~");
			}
			break;
		case R.id.dis_location_pick:
			ActivitySwitcher.pickCity(getActivity(), PICK_CITY);
			break;
		case R.id.dis_brand_pick:
			ActivitySwitcher.pickKeyBrand(getActivity(), PICK_CARS);
			break;
		case R.id.hot_group_title:
			ActivitySwitcher.startFragment(getActivity(), HotGroup.class);
			break;
		case R.id.news_title:
			// Both list titles open InformationList with the same "list_type_news" key; only the
			// value tells news from weekly reviews.
			Bundle typeNews = new Bundle();
			typeNews.putString("list_type_news", "list_type_news");
			ActivitySwitcher.startFragment(getActivity(),
					InformationList.class, typeNews);
			break;
		case R.id.week_report_title:
			Bundle typeWeek = new Bundle();
			typeWeek.putString("list_type_news", "list_type_weekly");
			ActivitySwitcher.startFragment(getActivity(),
					InformationList.class, typeWeek);
			break;
		case R.id.week_report_image:
			Bundle bundleImage1 = new Bundle();
			// Uses the key of the article at the clicked slot's index in weeklyList as "key_uri"
			// for WebFragment.
			bundleImage1.putString("key_uri", weeklyList.get(0)
					.getKey().toString());
			ActivitySwitcher.startFragment(getActivity(), WebFragment.class,
					bundleImage1);
			break;
		case R.id.week_report_image2:
			Bundle bundleImage2 = new Bundle();
			bundleImage2.putString("key_uri", weeklyList.get(1)
					.getKey().toString());
			ActivitySwitcher.startFragment(getActivity(), WebFragment.class,
					bundleImage2);
			break;
		case R.id.week_report_image3:
			Bundle bundleImage3 = new Bundle();
			bundleImage3.putString("key_uri", weeklyList.get(2)
					.getKey().toString());
			ActivitySwitcher.startFragment(getActivity(), WebFragment.class,
					bundleImage3);
			break;
		}
	}

	/**
	 * 填充品牌信息，需要时上传
	 */
	private void fillKeyBrnadInfo(BrandDetail key, boolean needUpdate) {
		// Shows the logo and name, then uploads only the brand name (the city is null) when the
		// choice came from the picker.
		loadBrandImg(key.getBrandLogo(), brandImage);
		Safer.textNotNull(brandPick, key.getName());
		if (needUpdate) {
			UploadKeyInfo(null, key.getName());
		}
	}

	/**
	 * 填充地区信息，需要时上传
	 */
	private void fillKeyLocationInfo(String CITY, boolean needUpdate) {
		// A city without "市" is shown and uploaded unchanged. With "区", for example "杭州市 西湖区", s
		// is "杭州市" and the label is "杭州". Without "区", for "浙江 杭州市", the second token "杭州市" is
		// uploaded and "杭州" is shown. The uploaded value keeps "市" while the label drops it.
		if (!CITY.contains("市")) {
			keyLocation = CITY;
			Safer.textNotNull(locationPick, CITY);
			if (needUpdate) {
				UploadKeyInfo(CITY, null);
			}
		} else {
			String s;
			if (CITY.contains("区")) {
				s = CITY.split(" ")[0];
				keyLocation = s.replace("市", "");
			} else { // 处理格式是"浙江 杭州市"
				String[] temString = CITY.split(" ");
				s = temString[1];
				keyLocation = temString[1].trim().replace("市", "");
			}
			Safer.textNotNull(locationPick, keyLocation);
			if (needUpdate) {
				UploadKeyInfo(s, null);
			}
		}
	}

	/**
	 * 加载图片
	 */
	private void loadBrandImg(String url, final ImageView iv) {
		// A null bitmap leaves the view's current image in place.
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}

		});
	}

	/**
	 * 上传用户选择的重点城市和重点品牌 参数可空
	 */
	private void UploadKeyInfo(String city, String brandName) {
		// A successful upload stores the gid it returns as the new "key_gid" and shows a toast; a
		// failure shows nothing.
		new KeyWordUploader().upload(city, brandName,
				new KeyWordUploader.LoadReactor() {
			@Override
			public void onUpload(String gid, boolean succeed) {
				if (succeed) {
					preference.edit().putString("key_gid", gid).commit();
					ToastUtil.show("设置成功");
				}
			}

		});
	}

	/**
	 * 从保存跳转回传回关键品牌
	 */
	public void onPickBrand(String data) {
		// Parses the picker's JSON into the brand detail, keeps it in keyBrand, and passes true so
		// the choice is uploaded.
		this.keyBrand = JSONObject.parseObject(data, BrandDetail.class);
		// brandImage需要展示
		fillKeyBrnadInfo(keyBrand, true);
	}

	/**
	 * 从保存跳转回传回关键城市
	 */
	public void onPickCity(String data) {
		fillKeyLocationInfo(data, true);
	}

	@Override
	public void onRefresh() {
		// The Handler binds to the calling thread's looper. After one second it marks the load as
		// a reload, so the callback ends the spinner and shows the toast.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				isReload = true;
				LoadData();
			}
		}, 1000);
	}
}
