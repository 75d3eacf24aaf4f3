/*
 * Shows the signed-in user's own profile header above the timeline it inherits from UserFragment:
 * name, location, weather, PM2.5, a car-wash hint, fuel price and a strip of notice avatars. When
 * user info arrives, onUserInfo shows the notices and parses the stored location into province and
 * city. That drives loadWeather and then loadOilPrice, in that order, and each callback fills
 * header views. The fragment listens to the shared UserSelfInfo and to EventCenter notice events,
 * so profile changes reload user info and new notices reload the list. A broadcast receiver takes
 * a picked picture's path, shows it as the header background and uploads it.
 */
package com.zalvonix.carclub.actfrg;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.OilChooseDialog;
import com.zalvonix.carclub.actfrg.titled.Settings;
import com.zalvonix.carclub.actfrg.titled.UserInform;
import com.zalvonix.carclub.adapter.TimeLineAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.Locator;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.biz.UserSetting;
import com.zalvonix.carclub.loader.OilPriceLoader;
import com.zalvonix.carclub.loader.WeatherLoader;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.model.bean.WeatherInfo;
import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.UserHeadView;
import com.zalvonix.carclub.widget.hlv.AbsHListView;
import com.zalvonix.carclub.widget.hlv.AdapterView;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSelfFragment extends UserFragment implements View.OnClickListener
		, UserSelfInfo.InfoObveser, EventCenter.EventListener {
	private static final Logger LOG = LoggerFactory
			.getLogger(UserSelfFragment.class);

	private TextView txtName;
	private TextView txtWeather;
	private TextView txtPM25;
	private TextView txtGasType;
	private TextView txtGasPrice;
	private View msgLayout;
	private HListView msgHLV;
	private ImageView imgWash;
	private View userHead;
	private TextView txtUserCar;

	/**
	 * Java runs field initializers before the constructor body, so userSelf, declared further
	 * down, is already set when registObveser is called here.
	 */
	public UserSelfFragment() {
		userSelf.registObveser(this);
		weatherLoader = new WeatherLoader();
		eventCenter = HcbApp.getSelf().getEventCenter();
		eventCenter.registEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
	}

	/**
	 * Only the pick-image action is handled. Its "path" extra goes to changeBgImg, which ignores a
	 * null path. The receiver is registered in onCreateView and unregistered in onDestroyView.
	 */
	protected final BroadcastReceiver imgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.zalvonix.carclub.pick.image".equals(intent.getAction())) {
				changeBgImg(intent.getStringExtra("path"));
			}
		}
	};

	/**
	 * Returns this so that callers can chain the call onto construction.
	 */
	@Override
	public UserSelfFragment setUser(User userInit) {
		this.userInit = userInit;
		return this;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(imgReceiver);

		userSelf.unregistObveser(this);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().registerReceiver(imgReceiver,
				new IntentFilter("com.zalvonix.carclub.pick.image"));
		// onDestroyView unregisters these; a view made again on the same instance registers anew.
		userSelf.registObveser(this);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getHeadLayoutId() {
		return R.layout.user_header_self;
	}

	@Override
	protected int getHeaderHight() {
		// WRAP_CONTENT lets the header take its height from its own content instead of a fixed
		// size.
		return AbsHListView.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected View initHeader(LayoutInflater inflater) {
		View view = super.initHeader(inflater);
		txtName = (TextView) view.findViewById(R.id.user_name);
		txtWeather = (TextView) view.findViewById(R.id.user_weather);
		txtPM25 = (TextView) view.findViewById(R.id.user_pm25);
		txtGasType = (TextView) view.findViewById(R.id.user_gas_type);
		txtGasPrice = (TextView) view.findViewById(R.id.user_gas_price);
		imgWash = (ImageView) view.findViewById(R.id.user_washcar);
		userHead = view.findViewById(R.id.user_head);
		txtUserCar = (TextView) view.findViewById(R.id.user_car);

		msgLayout = view.findViewById(R.id.layout_msg);
		msgHLV = (HListView) view.findViewById(R.id.user_messages);
		msgHLV.setSelector(R.color.transparent);
		// Tapping any avatar in the strip opens the notice list; the clicked position is not used.
		msgHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goInformList();
			}
		});

		// Clicks are routed through onClick, which acts only on the header background, user head,
		// gas type, gas price and message layout ids; the other views registered here fall through
		// the switch.
		UiTool.listenClick(this, imgHeadBg, txtGasType, txtGasPrice, msgLayout);
		UiTool.listenClick(this, txtName, txtWeather, txtPM25, txtGasType,
				txtGasPrice, imgWash, userHead, txtUserCar, txtLocation);
		return view;
	}

	protected void showBasicInfo(User info) {
		super.showBasicInfo(info);
		if (info != null) {
			Safer.text(txtName, info.getUserName());
		}
	}

	protected TimeLineAdapter makeAdapter() {
		return super.makeAdapter().setSelf();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_header_bg:
			goPickBgWall();
			break;
		case R.id.user_head:
			changeUserInfo();
			break;
		case R.id.user_gas_type:
		case R.id.user_gas_price:
			chooseGasType();
			break;
		case R.id.layout_msg:
			goInformList();
			break;
		}
	}

	private void goInformList() {
		ActivitySwitcher.startFragment(getActivity(), UserInform.class);
	}

	private void goPickBgWall() {
		ActivitySwitcher.pickPicture(getActivity(), "更换背景图片", true);
	}

	private void changeUserInfo() {
		ActivitySwitcher.startFragment(getActivity(), Settings.class);
	}

	/* **** setting background wall **** */
	protected void changeBgImg(String path) {
		LoggerUtil.t(LOG, "Picked picture :{}", path);
		if (path != null) {
			ToastUtil.show("正在设置图片...");
			Bitmap bitmap = BitmapUtil.decodeSmall(path, imgHeadBg.getWidth(),
					imgHeadBg.getHeight());
			if (bitmap != null) {
				imgHeadBg.setImageBitmap(bitmap);
				showProgressDialog("正在上传图片...");
				UserSetting.uploadHeadBgImg(path,
						new UserSetting.SettingListener() {

							@Override
							public void onResult(boolean succeed) {
								dismissDialog();
								ToastUtil.show("背景墙修改"
										+ app.getString(
												succeed ? R.string.succeed
														: R.string.failed));
							}
						});
			}
		}
	}

	ProgressDialog dialog;

	/**
	 * Keeps one dialog per fragment: the first call creates it, and later calls reuse it with the
	 * new message.
	 */
	private void showProgressDialog(String msg) {
		if (dialog == null) {
			dialog = ProgressDialog.show(getActivity(), "修改背景墙", msg);
		} else {
			dialog.setMessage(msg);
			dialog.show();
		}
	}

	/**
	 * Any exception from dismiss is swallowed, including the case where dialog was never created.
	 */
	private void dismissDialog() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing until loadOilPrice has stored prices. The chosen type and price go straight to
	 * the header text.
	 */
	private void chooseGasType() {
		if (oilPrices != null) {
			new OilChooseDialog().setCity(city).setOilInfo(oilPrices)
					.setOnDismissListener(new OilChooseDialog.OnDismissListener() {

						@Override
						public void onDismiss(String type, String value) {
							fillOilText(type, value);
						}
					}).show(getChildFragmentManager(), "chose-oil");
		}
	}

	/**
	 * An empty or null list leaves whatever adapter was set before.
	 */
	protected void showMessages(ArrayList<String> informUrls) {
		if (!ListUtil.isEmpty(informUrls)) {
			msgHLV.setAdapter(new InformAdapter(informUrls));
		}
	}

	/**
	 * Each cell is a square whose side is the strip's measured height. Recycled cells keep their
	 * loader setup and only get a new position tag and image URL. getItem and getItemId return
	 * fixed values because the strip's click handler does not read them.
	 */
	class InformAdapter extends BaseAdapter {
		private ArrayList<String> urls;

		InformAdapter(ArrayList<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls != null ? urls.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			UserHeadView uhv;
			if (convertView == null) {
				uhv = (UserHeadView) View.inflate(getActivity(),
						R.layout.cell_usermsg, null);
				uhv.setLayoutParams(new AbsHListView.LayoutParams(parent
						.getMeasuredHeight(), parent.getMeasuredHeight()));
				uhv.setImageLoader(imgLoader).setCustomBitmapCache(
						customBitmap);
				uhv.setClickable(false);
			} else {
				uhv = (UserHeadView) convertView;
			}
			uhv.setTag(position);
			uhv.setImageUrl(ImageUrlWraper.makeUrlS(urls.get(position)));
			return uhv;
		}

	}

	/* ********* load data ******** */

	private UserSelfInfo userSelf = HcbApp.getSelf().getUserSelf();

	/**
	 * The base class supplies userInfo first; loadInitData then needs its user to be non-null.
	 */
	protected void onUserInfo() {
		super.onUserInfo();
		showMessages(userInfo.getInformUrls());
		loadInitData();
	}

	private String city;
	private HashMap<String, String> oilPrices;
	private final WeatherLoader weatherLoader;
	private WeatherInfo weatherInfo;
	private EventCenter eventCenter;

	private String province;
	private String initLocation;

	/**
	 * Runs only when the location string differs from the last one handled. For example, "浙江省杭州市"
	 * splits on "市" into ["浙江省杭州"] and then on "省" into ["浙江","杭州"], giving province 浙江 and city
	 * 杭州. "杭州市西湖区" takes the second branch: splitting on "市" gives "杭州" for both province and
	 * city. If neither marker is present, the earlier province and city stay, or the defaults
	 * apply when they are null.
	 */
	private void loadInitData() {
		User user = userInfo.getUser();
		String loc = user.getLocation();
		if (loc != null && !loc.equals(initLocation)) {
			initLocation = loc;
			if (initLocation.contains("省")) {
				String[] initLocationFirPar = initLocation.split("市");
				String[] initLocationSecPar = initLocationFirPar[0].split("省");
				province = initLocationSecPar[0];
				// A province alone, e.g. "浙江省", has no city part; the default below applies.
				city = initLocationSecPar.length > 1 ? initLocationSecPar[1] : null;
			} else if (initLocation.contains("区")) {
				String[] initLocationFirPar = initLocation.split("市");
				province = initLocationFirPar[0];
				city = initLocationFirPar[0];
				city = city.trim().replace("市", "");
			}
			if (province == null) {
				province = "浙江";
			} else {
				province = province.trim().replace("省", "");
			}
			if (city == null) {
				city = "杭州";
			} else {
				city = city.trim().replace("市", "");
			}
			refreshLocationView();
			loadWeather();
		}
	}

	/**
	 * Asks the device location through Locator; the result goes to onLocated asynchronously.
	 */
	protected void checkCity() {
		// get city
		new Locator(getActivity()).getLocation(new Locator.LocatorListener() {

			@Override
			public void onLocation(AMapLocation location) {
				onLocated(location);
			}

		});
	}

	/**
	 * A null location keeps the previous province and city, or the defaults if they were never
	 * set. Suffix markers are removed before display and lookup.
	 */
	private void onLocated(AMapLocation location) {
		if (location != null) {
			province = location.getProvince();
			city = location.getCity();
		}
		if (province == null) {
			province = "浙江";
		} else {
			province = province.replace("省", "");
		}
		if (city == null) {
			city = "杭州";
		} else {
			city = city.replace("市", "");
		}
		refreshLocationView();
		loadWeather();
	}

	private void refreshLocationView() {
		txtLocation.setText(province + " " + city);
	}

	/* weather & location and oil price */
	private void loadWeather() {
		LoggerUtil.t(LOG, "loading Weather. city:{}", city);
		weatherLoader.load(city, new WeatherLoader.LoadReactor() {

			@Override
			public void onLoaded(WeatherInfo weather) {
				if (weather != null) {
					LoggerUtil.t(LOG, "GOT Weather:{}", weather);
					weatherInfo = weather;
					onWeatherData();
				} else {
					LOG.warn("FAILED to load Weather. ");
				}
				loadOilPrice();
			}
		});
	}

	/**
	 * Missing temperature or weather shows "---". A null PM2.5 leaves the previous text. The wash
	 * icon is "good" only when carWash equals that exact string.
	 */
	protected void onWeatherData() {
		StringBuilder sb = new StringBuilder();
		if (weatherInfo.getNowTemperature() != null) {
			sb.append(weatherInfo.getNowTemperature());
		} else {
			sb.append("---");
		}
		sb.append("  ");
		if (weatherInfo.getWeather() != null) {
			sb.append(weatherInfo.getWeather());
		} else {
			sb.append("---");
		}
		txtWeather.setText(sb.toString());

		if (weatherInfo.getPm25() != null) {
			txtPM25.setText("PM2.5  " + weatherInfo.getPm25());
		}

		imgWash.setImageResource("适宜".equals(weatherInfo.getCarWash()) ? R.drawable.washcar_good
				: R.drawable.washcar_bad);
	}

	protected void loadOilPrice() {
		new OilPriceLoader().load(city, new OilPriceLoader.LoadReactor() {

			@Override
			public void onLoaded(HashMap<String, String> prices) {
				if (prices != null) {
					LoggerUtil.t(LOG, "GOT Oil-prices:{}", prices);
					oilPrices = prices;
					onPriceData();
				} else {
					LOG.warn("FAILED to load Oil-prices. ");
				}
			}
		});
	}

	/**
	 * Uses the saved oil type, defaulting to "93", and takes the first key that contains it, such
	 * as "93#". HashMap order is not defined, so if several keys match, which one is picked may
	 * vary.
	 */
	protected void onPriceData() {
		String oilType = Preferences.getOilType(app);
		if (oilType == null) {
			oilType = "93";
		}

		Iterator<String> itor = oilPrices.keySet().iterator();
		String type;
		while (itor.hasNext()) {
			type = itor.next();
			if (type.contains(oilType)) {
				fillOilText(oilType, oilPrices.get(type));
				break;
			}
		}
	}

	/**
	 * The price must parse as a float. For example, "7.1" shows as "￥7.10/L".
	 */
	private void fillOilText(String oilType, String price) {
		txtGasType.setText(oilType + "#");
		txtGasPrice.setText(String.format("￥%1.2f/L", Float.parseFloat(price)));
	}

	@Override
	public void onChanged() {
		loadUserInfo();
	}

	@Override
	public void onEvent(EventCenter.HcbEvent e) {
		if (EventCenter.EventType.EVT_NOTICE_CREATED == e.type) {
			if (bodyList != null) {
				bodyList.clear();
				doLoad();
			}
		}
	}

}
