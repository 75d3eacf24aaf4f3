/*
 * Builds the signed-in user's personal center: a header with avatar, name, plate, background image
 * and location, a tools strip for weather, PM2.5, car-wash advice and fuel price, and a horizontal
 * row of inform avatars. onCreate takes the cached user, onCreateView binds the views and
 * registers a receiver for picked images, and onViewCreated draws the cached user and then reloads
 * it from the server. A successful load redraws the page and starts a chain: resolve province and
 * city, load the weather, then load fuel prices. Event and user-change listeners are registered in
 * the constructor and removed in onDestroy.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.OilChooseDialog;
import com.zalvonix.carclub.actlink.NaviRightDecorator;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.Locator;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.biz.UserHeadRender;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.biz.UserSetting;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.OilPriceLoader;
import com.zalvonix.carclub.loader.UserLoader;
import com.zalvonix.carclub.loader.WeatherLoader;
import com.zalvonix.carclub.model.UserInBody;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.model.bean.WeatherInfo;
import com.zalvonix.carclub.net.INetState;
import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.CarPlate;
import com.zalvonix.carclub.widget.hlv.AbsHListView;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户中心
 */
public class PersonalCenter extends TitleFragment implements View.OnClickListener, NaviRightDecorator,
                                                             EventCenter.EventListener, UserSelfInfo.InfoObveser {
    /**
     * Keys shared by the Bundle handed to PlateChange and the params map of plate-changed events
     * read in onEvent.
     */
    public static final String PLATE_PRE = "plate_pre";
    public static final String PLATE_NUM = "plate_num";

    private static final Logger LOG = LoggerFactory.getLogger(PersonalCenter.class);

    @Override
    public int getTitleId() {
        return R.string.personal;
    }

    @Override
    public void decorRightBtn(TextView tv) {
        // Clears the button text and shows only the settings icon; a tap opens the Settings
        // fragment.
        tv.setText("");
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_settings, 0, 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.startFragment(act, Settings.class);
            }
        });
    }

    /**
     * Field initializers run before this body, so userSelf and eventCenter are already set here.
     * These registrations last for the whole instance, including times when no view exists.
     */
    public PersonalCenter() {
        userSelf.registObveser(this);
        eventCenter.registEvent(this, EventCenter.EventType.EVT_INFORM_VIEWED);
        eventCenter.registEvent(this, EventCenter.EventType.EVT_PLATE_CHANGED);
    }

    @Override
    public void onEvent(EventCenter.HcbEvent e) {
        // A missing plate value arrives as null and is then ignored by onPlateChanged. A value
        // that is not a String makes the cast throw, and the empty catch drops that event.
        if(e.type == EventCenter.EventType.EVT_INFORM_VIEWED) {
            clearInforms();
        }
        else if (EventCenter.EventType.EVT_PLATE_CHANGED == e.type) {
            Map<String, Object> params = e.params;
            if (params != null && !params.isEmpty()) {
                try {
                    onPlateChanged((String) params.get(PLATE_PRE), (String)params.get(PLATE_NUM));
                }
                catch (Exception e1) {}
            }
        }
    }

    /**
     * Acts only when both plate parts are non-empty and a user is loaded. It changes the in-memory
     * user object and redraws the plate and its flag.
     */
    private void onPlateChanged(String pre, String number) {
        if (!StringUtil.isEmpty(pre) && !StringUtil.isEmpty(number) && user != null) {
            user.setPlatePre(pre);
            user.setPlateNumber(number);
            refreshPlate();
            refreshPlateFlag();
        }
    }

    private void refreshPlate() {
        if (!StringUtil.isEmpty(user.getPlatePre())) {
            uhRender.setUser(user);
        }
    }

    /**
     * Passing true hides the unread dot. The inform list held by userInfo is then cleared and the
     * adapter is told to redraw the row.
     */
    private void clearInforms() {
        refreshMessageDot(true);

        if(userInfo != null && userInfo.getInformUrls() != null) {
            userInfo.getInformUrls().clear();
            if (msgAdapter != null) {
                msgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The renderer must exist before onCreateView, because initHeader binds header views to
        // it. The cached uid and user let onViewCreated draw before the network load finishes.
        uhRender = makeUserRender();
        uid = app.getUid();
        user = userSelf.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picked background images come back through this broadcast. On API 33 and later the
        // receiver is registered as not exported, so other apps cannot deliver to it.
        // onDestroyView unregisters it, so each view lifecycle registers it once.
        IntentFilter imgFilter = new IntentFilter("com.zalvonix.carclub.pick.image");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(imgReceiver, imgFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            getActivity().registerReceiver(imgReceiver, imgFilter);
        }

        rootView = inflater.inflate(R.layout.user_personal, container, false);

        initHeader(rootView);
        initMsg(rootView.findViewById(R.id.layout_msg));
        UiTool.listenClick(this, rootView.findViewById(R.id.layout_msg),
                                 rootView.findViewById(R.id.layout_timeline),
                                 rootView.findViewById(R.id.layout_plate),
                                 rootView.findViewById(R.id.layout_confirm));

        // These flags must be found here, because refreshMessageDot and refreshPlateFlag use them
        // as soon as onViewCreated runs.
        messageNewFlag = (ImageView) rootView.findViewById(R.id.user_new_messages);
        plateNewFlag = rootView.findViewById(R.id.car_plate_newflag);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Views that are listened to but have no case here, such as honors, weather, PM2.5, wash
        // and location, fall into default and do nothing.
        switch (v.getId()) {
            default:
                break;
            case R.id.user_gas_type: case R.id.user_gas_price:
                chooseGasType();
                break;
            case R.id.user_header_bg:
                // A picked path is handled by changeBgImg when imgReceiver gets the pick-image
                // broadcast.
                ActivitySwitcher.pickPicture(act, "更换背景图片", true);
                break;
            case R.id.user_head:
                ActivitySwitcher.startFragment(act, PersonalProfile.class);
                break;
            case R.id.layout_msg:
                goInformList();
                break;
            case R.id.layout_timeline:
                ActivitySwitcher.startFragment(act, SelfTimeline.class);
                break;
            case R.id.layout_plate:
                // With no user loaded nothing opens. With an incomplete plate PlatePick opens;
                // otherwise PlateChange gets the current prefix and number.
                if (user != null) {
                    String platePre = user.getPlatePre();
                    String plateNumber = user.getPlateNumber();
                    if (StringUtil.isEmpty(platePre) || StringUtil.isEmpty(plateNumber)) {
                        ActivitySwitcher.startFragment(act, PlatePick.class);
                    }
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putString(PLATE_PRE, platePre);
                        bundle.putString(PLATE_NUM, plateNumber);
                        ActivitySwitcher.startFragment(act, PlateChange.class, bundle);
                    }
                }
                break;
            case R.id.layout_confirm:
                ActivitySwitcher.startFragment(act, OwnerConfirm.class);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Draws the cached user at once, then asks the server for fresh data.
        super.onViewCreated(view, savedInstanceState);
        showBasicInfo();
        loadUserInfo();
    }

    private void chooseGasType() {
        // The dialog is only offered once oil prices have loaded; until then, taps on the gas
        // labels do nothing. The chosen type and price are written back through fillOilText.
        if (oilPrices != null) {
            new OilChooseDialog()
                    .setCity(city)
                    .setOilInfo(oilPrices)
                    .setOnDismissListener(new OilChooseDialog.OnDismissListener() {
                        @Override
                        public void onDismiss(String type, String price) {
                            fillOilText(type, price);
                        }
                    })
                    .show(getChildFragmentManager(), "chose-oil");
        }

    }

    protected void loadUserInfo() {
        // Without a uid the error is logged and nothing is requested.
        if (uid == null) {
            LOG.error("loadUserInfo() uid is NULL!");
            return;
        }

        LoggerUtil.t(LOG, "loading info. user id:{}", uid);
        userLoader.load(uid, false, new UserLoader.LoadReactor() {

            @Override
            public void onLoaded(UserInBody body) {
                // A null body only logs, so the page keeps what it already shows. A good body
                // replaces both userInfo and user, sets the dot, rebuilds the inform row and
                // starts loadInitData.
                if (body != null) {
                    LoggerUtil.t(LOG, "got user-info:{}", body);

                    userInfo = body;
                    user = body.getUser();
                    showBasicInfo();
                    refreshMessageDot(ListUtil.isEmpty(userInfo.getInformUrls()));
                    showMessages(userInfo.getInformUrls());
                    loadInitData();
                }
                else {
                    LoggerUtil.t(LOG, "FAILED to get user-info of uid:{}", uid);
                }
            }
        });
    }

    protected void refreshMessageDot(boolean empty) {
        // true hides the dot; false, meaning unread informs exist, shows it.
        messageNewFlag.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    protected void showBasicInfo() {
        // Does nothing while no user is known. The renderer is fed only when the network is
        // available, which matches initHeader binding its views only in that case.
        if (user != null) {
            Safer.textNotNull(txtLocation, user.getLocation());

            if (!netState.isUnavailable()) {
                uhRender.setUser(user);
            }

            String bgUrl = user.getBgImgUrl();
            if (bgUrl != null) {
                LoggerUtil.t(LOG, "load user[{}]'s bg image:{}", user.getUid(), bgUrl);
                // The URL is stored as the tag before the request so loadImageForView can capture
                // it and compare it later.
                imgHeadBg.setTag(bgUrl);
                loadImageForView(imgHeadBg, bgUrl);
            }
            else {
                LoggerUtil.t(LOG, "got NULL user[{}]'s bg image", user.getUid());
            }

            refreshPlateFlag();
        }
    }

    private void refreshPlateFlag() {
        // The caller must ensure user is non-null. The flag shows when no plate prefix is set, for
        // example after a fresh sign-up with no plate.
        plateNewFlag.setVisibility(StringUtil.isEmpty(user.getPlatePre()) ? View.VISIBLE : View.GONE);
    }

    private void loadImageForView(final ImageView iv, String url) {
        // An empty URL starts no request. If the URL changes from A to B before A's bitmap
        // arrives, the tag is then B, so A's bitmap is dropped.
        if (!StringUtil.isEmpty(url)) {
            // the view's tag at request time; the bitmap is dropped if the tag changed meanwhile
            final Object tag = iv.getTag();
            imgLoader.load(url, new ImageLoader.BitmapReactor() {
                @Override
                public void onResult(Bitmap bitmap) throws Exception {
                    if (tag.equals(iv.getTag())) {
                        iv.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView.
        act.unregisterReceiver(imgReceiver);
        super.onDestroyView();
    }

    /**
     * The constructor's registrations last for the instance, so they are removed here, not when a
     * view is destroyed.
     */
    @Override
    public void onDestroy() {
        // Undoes the three constructor registrations so the listeners stop holding this fragment.
        userSelf.unregistObveser(this);
        eventCenter.unregistEvent(this, EventCenter.EventType.EVT_INFORM_VIEWED);
        eventCenter.unregistEvent(this, EventCenter.EventType.EVT_PLATE_CHANGED);
        super.onDestroy();
    }

    protected final BroadcastReceiver imgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path extra may be null; changeBgImg ignores a null path.
            if ("com.zalvonix.carclub.pick.image".equals(intent.getAction())) {
                changeBgImg(intent.getStringExtra("path"));
            }
        }
    };

    private UserHeadRender makeUserRender() {
        // Each call builds a new renderer: one drives the header, and each inform cell gets its
        // own.
        return new UserHeadRender(act, imgLoader, bitmapCache, customBitmap);
    }

    /**
     * Shows one avatar cell per inform URL. getItem and getItemId return constants because only
     * the position is used.
     */
    class InformAdapter extends BaseAdapter {
        private ArrayList<String> urls;

        InformAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list gives zero cells rather than a crash.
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
            UserHeadRender uhR;
            // A recycled cell keeps its renderer in the tag. A new cell is made square from the
            // parent's measured height, so a row 80 px high gives 80×80 cells, and its root view
            // is used as the ImageView.
            if(convertView != null && convertView.getTag() instanceof UserHeadRender) {
                uhR = (UserHeadRender) convertView.getTag();
            }
            else {
                convertView = View.inflate(act, R.layout.cell_usermsg, null);
                convertView.setLayoutParams(new AbsHListView.LayoutParams(parent.getMeasuredHeight(), parent.getMeasuredHeight()));
                uhR = makeUserRender().setHeadImgView((ImageView) convertView);
                convertView.setTag(uhR);
            }
            // The raw URL passes through ImageUrlWraper.makeUrlS before it reaches the renderer.
            uhR.setHeadUrl(ImageUrlWraper.makeUrlS(urls.get(position)));
            return convertView;
        }
    }

    protected void initHeader(View header) {
        imgHeadBg = (ImageView)header.findViewById(R.id.user_header_bg);

        TextView name = (TextView) header.findViewById(R.id.user_name);
        txtLocation = (TextView) header.findViewById(R.id.user_location);

        // When offline the plate is hidden and the location is made INVISIBLE, which keeps its
        // space. The renderer then gets no views, so later setUser calls have nothing to draw
        // into.
        if(netState.isUnavailable()) {
            header.findViewById(R.id.user_plate).setVisibility(View.GONE);
            txtLocation.setVisibility(View.INVISIBLE);

        }
        else {
            uhRender.setNameView(name);
            uhRender.setHeadImgView((ImageView)header.findViewById(R.id.user_image))
                    .setCarView((TextView)header.findViewById(R.id.user_car))
                    .setPlateView((CarPlate)header.findViewById(R.id.user_plate));
            header.findViewById(R.id.user_plate).setVisibility(View.VISIBLE);
        }

        grpHead = header.findViewById(R.id.user_head);
        grpHonor = header.findViewById(R.id.user_honors);

        // The tool views are assigned only when the stub is inflated, so this must come before the
        // listenClick calls that pass them.
        initTools((ViewStub)header.findViewById(R.id.user_tools));

        UiTool.listenClick(this, imgHeadBg, txtGasType, txtGasPrice);
        UiTool.listenClick(this, grpHead, grpHonor, txtWeather, txtPM25,
                                 txtGasType, txtGasPrice, imgWash, txtLocation);
    }

    private void initTools(ViewStub stub) {
        // A ViewStub can be inflated only once. It is inflated here on the layout that
        // onCreateView has just created.
        View view = stub.inflate();

        txtWeather = (TextView)view.findViewById(R.id.user_weather);
        txtPM25 = (TextView)view.findViewById(R.id.user_pm25);
        txtGasType = (TextView)view.findViewById(R.id.user_gas_type);
        txtGasPrice = (TextView)view.findViewById(R.id.user_gas_price);
        imgWash = (ImageView)view.findViewById(R.id.user_washcar);
    }

    private void initMsg(View view) {
        msgHLV = (HListView) view.findViewById(R.id.user_messages);
        // A transparent selector gives inform cells no tap highlight.
        msgHLV.setSelector(R.color.transparent);
    }

    protected void showMessages(ArrayList<String> informUrls) {
        // Each server load replaces the adapter, so the row always shows the latest list.
        msgAdapter = new InformAdapter(informUrls);
        msgHLV.setAdapter(msgAdapter);
    }

    private void loadInitData() {
        // An empty profile location falls back to device location. A location equal to the last
        // one processed returns without work, so repeated loads do not refetch the weather.
        User user = userInfo.getUser();

        String loc = user.getLocation();
        // 没有填写所在地时按设备定位
        if (StringUtil.isEmpty(loc)) {
            checkCity();
            return;
        }

        if(loc != null && !loc.equals(initLocation)) {
            initLocation = loc;
            if (initLocation.contains("省")) {
                String[] initLocationFirPar = initLocation.split("市");
                // Parses "省…市" addresses: "浙江省杭州市西湖区" splits on 市 into ["浙江省杭州", "西湖区"], then the
                // first part splits on 省 into ["浙江", "杭州"], giving province 浙江 and city 杭州. A bare
                // "广东省" gives no city, which falls back to 杭州 below.
                String[] initLocationSecPar = initLocationFirPar[0].split("省");
                province = initLocationSecPar[0];
                city = initLocationSecPar.length > 1 ? initLocationSecPar[1] : null;
            } else if (initLocation.contains("区")) {
                String[] initLocationFirPar = initLocation.split("市");
                province = initLocationFirPar[0];
                city = initLocationFirPar[0];
                city = city.trim().replace("市", "");
            }

            // Missing names default to 浙江 and 杭州, and the 省 and 市 suffixes are stripped so the
            // loaders get bare names.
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

    protected void checkCity() {
        // Location arrives asynchronously, and the callback carries on the same chain in
        // onLocated.
        new Locator(act).getLocation(new Locator.LocatorListener() {
            @Override
            public void onLocation(AMapLocation location) {
                onLocated(location);
            }
        });
    }

    private void onLocated(AMapLocation location) {
        // A null location keeps the earlier values, then falls back to defaults. "浙江省" becomes 浙江
        // and "杭州市" becomes 杭州.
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
        // Shows the profile location string, not the resolved city.
        Safer.text(txtLocation, initLocation);
    }

    private void loadWeather() {
        LoggerUtil.t(LOG, "loading Weather. city:{}", city);
        // Oil prices load inside this callback whether or not the weather succeeded, so the price
        // request always waits for the weather reply.
        weatherLoader.load(city, new WeatherLoader.LoadReactor() {
            @Override
            public void onLoaded(WeatherInfo weather) {
                if (weather != null) {
                    LoggerUtil.t(LOG, "GOT Weather:{}", weather);
                    weatherInfo = weather;
                    onWeatherData();
                }
                else {
                    LOG.warn("FAILED to load Weather. ");
                }
                loadOilPrice();
            }
        });
    }

    protected void onWeatherData() {
        // Missing fields show as "---". A temperature "25" with no weather text gives "25  ---".
        StringBuilder sb = new StringBuilder();
        if(weatherInfo.getNowTemperature() != null) {
            sb.append(weatherInfo.getNowTemperature());
        }
        else {
            sb.append("---");
        }
        sb.append("  ");

        if(weatherInfo.getWeather() != null) {
            sb.append(weatherInfo.getWeather());
        }
        else {
            sb.append("---");
        }
        txtWeather.setText(sb.toString());

        // Without a PM2.5 value, the label keeps its previous text.
        if(weatherInfo.getPm25() != null) {
            txtPM25.setText(new StringBuilder("PM2.5  ").append(weatherInfo.getPm25()).toString());
        }

        // Only an exact "适宜" shows the good car-wash icon; any other value, including null, shows
        // the bad one.
        imgWash.setImageResource("适宜".equals(weatherInfo.getCarWash()) ? R.drawable.washcar_good : R.drawable.washcar_bad);
    }

    protected void loadOilPrice() {
        new OilPriceLoader().load(city, new OilPriceLoader.LoadReactor() {
            @Override
            public void onLoaded(HashMap<String, String> prices) {
                // A failed load keeps any earlier oilPrices, so the choose dialog still works with
                // older data.
                if (prices != null) {
                    LoggerUtil.t(LOG, "GOT Oil-prices:{}", prices);
                    oilPrices = prices;
                    onPriceData();
                }
                else {
                    LOG.warn("FAILED to load Oil-prices. ");
                }
            }
        });
    }

    protected void onPriceData() {
        // A null act skips the fill. Without a saved preference, type 93 is used.
        if (act != null) {
            String oilType = Preferences.getOilType(act);
            if (oilType == null) {
                oilType = "93";
            }

            // The first key that contains the type string wins. HashMap order is not fixed, so
            // when several keys contain it, which one is used can vary.
            for (String type : oilPrices.keySet()) {
                if (type.contains(oilType)) {
                    fillOilText(oilType, oilPrices.get(type));
                    break;
                }
            }
        }
    }

    private void fillOilText(String oilType, String price) {
        txtGasType.setText(oilType + "#");
        // The price is reformatted to two decimals, so "7.5" shows as ￥7.50/L; a non-numeric price
        // makes parseFloat throw NumberFormatException.
        txtGasPrice.setText(String.format("￥%1.2f/L", Float.parseFloat(price)));
    }

    private void goInformList() {
        ActivitySwitcher.startFragment(act, UserInform.class);
    }

    @Override
    public void onChanged() {
        // Called by UserSelfInfo when the self user changes: it redraws from memory, then reloads
        // from the server.
        showBasicInfo();
        loadUserInfo();
    }

    protected void changeBgImg(String path) {
        LoggerUtil.t(LOG, "Picked picture :{}", path);
        // A null path is ignored. The image is decoded scaled to the view's current size, and an
        // undecodable file leads to no preview and no upload.
        if (path != null) {
            ToastUtil.show("正在设置图片...");
            Bitmap bitmap = BitmapUtil.decodeSmall(path, imgHeadBg.getWidth(), imgHeadBg.getHeight());
            if (bitmap != null) {
                // The preview is set before the upload and stays on screen whether or not the
                // upload succeeds; the toast reports the result.
                imgHeadBg.setImageBitmap(bitmap);
                showProgressDialog("正在上传图片...");
                UserSetting.uploadHeadBgImg(path, new UserSetting.SettingListener() {
                    @Override
                    public void onResult(boolean succeed) {
                        dismissDialog();
                        ToastUtil.show(new StringBuilder("背景墙修改")
                                .append(act.getString(succeed ? R.string.succeed : R.string.failed)).toString());
                    }
                });
            }
        }
    }

    private void showProgressDialog(String msg) {
        // One dialog is created and then reused, with its message replaced; it is shown again
        // after an earlier change dismissed it.
        if (dialog == null) {
            dialog = ProgressDialog.show(act, "修改背景墙", msg);
        }
        else {
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    private void dismissDialog() {
        // Any exception from dismiss is swallowed.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * userInfo holds the latest server response, while user is either the cached self user or the
     * server copy.
     */
    protected UserInBody userInfo;
    protected User user;
    protected String uid;

    ProgressDialog dialog;
    private HListView msgHLV;
    private ImageView imgHeadBg, messageNewFlag;
    private ImageView imgWash;
    private TextView txtWeather, txtPM25;
    private TextView txtLocation;
    private TextView txtGasType, txtGasPrice;

    private View grpHead, grpHonor;
    private InformAdapter msgAdapter;
    /**
     * Null until the first successful price load; chooseGasType relies on this to decide whether
     * to open.
     */
    private HashMap<String, String> oilPrices;
    private WeatherInfo weatherInfo;
    /**
     * city and province are bare names with 市 and 省 removed. initLocation is the last profile
     * location parsed and is used to skip repeat work.
     */
    private String city;
    private String province;
    private String initLocation;
    private View plateNewFlag;

    /**
     * These are read from app during construction, before the constructor body registers listeners
     * with them.
     */
    private final EventCenter eventCenter = app.getEventCenter();
    private final BitmapCache bitmapCache = app.getBitmapCache();
    private final CustomBitmap customBitmap = app.getCustomBitmap();
    private final UserLoader userLoader = new UserLoader();
    private final ImageLoader imgLoader = new ImageLoader();
    private UserHeadRender uhRender;
    private final WeatherLoader weatherLoader = new WeatherLoader();
    private final INetState netState = app.getNetState();
    private UserSelfInfo userSelf = app.getUserSelf();
}
