/*
 * Application subclass that builds and holds the app-wide objects. onCreate stores the instance in
 * a static field, creates a main-thread Handler, constructs the business objects in a fixed order,
 * registers a connectivity broadcast receiver and turns off automatic activity duration tracking
 * in the Umeng analytics agent. Other code reaches everything through getSelf() and the getters,
 * which return the fields set in onCreate. The current user id is loaded from Preferences at
 * startup and can be set only once through setUid.
 */
package com.zalvonix.carclub;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.zalvonix.carclub.biz.DeviceHelper;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.PraiseKeeper;
import com.zalvonix.carclub.biz.TagManager;
import com.zalvonix.carclub.biz.UserSelfInfo;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CacheCenter;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.cache.SignalCache;
import com.zalvonix.carclub.http.HttpProvider;
import com.zalvonix.carclub.model.base.AppInfo;
import com.zalvonix.carclub.model.bean.DeviceInfo;
import com.zalvonix.carclub.net.INetState;
import com.zalvonix.carclub.net.NetChangeReceiver;
import com.zalvonix.carclub.net.NetState;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application 全局
 */
public class HcbApp extends Application {
	private final static Logger LOG = LoggerFactory.getLogger(HcbApp.class);
	/**
	 * Set in onCreate; getSelf returns null before that runs.
	 */
	private static HcbApp self;
	private static Handler uiHandler;

	public static HcbApp getSelf() {
		return self;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
		// Created with no Looper argument on the thread running onCreate, the main thread, so work
		// posted to it runs on the UI thread.
		uiHandler = new Handler();
		initBizObjects();
		watchNetState();
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void watchNetState() {
		BroadcastReceiver receiver = new NetChangeReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	private DeviceInfo device;
	private AppInfo appInfo;
	private ExecutorService exeService;
	private HttpProvider httpProvider;
	private CacheCenter cacheCenter;

	private String curUid;

	private UserSelfInfo userSelf;
	private INetState netState;
	private EventCenter eventCenter;
	private GroupKeeper groupKeeper;
	private PraiseKeeper praiseKeeper;
	private TagManager tagManager;

	private void initBizObjects() {
		device = DeviceHelper.readDeviceInfo(this);
		appInfo = DeviceHelper.readAppInfo(this);

		cacheCenter = new CacheCenter(this);
		// Two worker threads are shared by all callers of getExecutorService; further tasks queue
		// while both are busy.
		exeService = Executors.newFixedThreadPool(2);
		httpProvider = new HttpProvider(2);

		// Reads the id saved by an earlier setUid, so on later launches curUid is already non-null
		// and setUid rejects new values.
		curUid = Preferences.getUid(this);

		userSelf = new UserSelfInfo();
		praiseKeeper = new PraiseKeeper(this);
		eventCenter = new EventCenter(this);
		// GroupKeeper takes userSelf and NetState takes eventCenter, so both must be built before
		// them; keep this order when adding objects.
		groupKeeper = new GroupKeeper(this, userSelf);
		netState = new NetState(this, eventCenter);
		tagManager = new TagManager();
	}

	@Override
	public void onTerminate() {
		// Saves praise state before the framework call; MainActivity.onExit calls this method
		// directly, since the platform does not invoke onTerminate on real devices.
		praiseKeeper.saveState();
		super.onTerminate();
	}

	// ////////////////////////API FOR OUTSIDE //////////////////////////////

	public INetState getNetState() {
		return netState;
	}

	public EventCenter getEventCenter() {
		return eventCenter;
	}

	public Handler getHandler() {
		return uiHandler;
	}

	public DeviceInfo getDeviceInfo() {
		return device;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}
	/**
	 * 获取当前用户ID
	 */
	public String getUid() {
		return curUid;
	}
	/**
	 * 设置当前用户ID
	 */
	public boolean setUid(String uid) {
		// Accepts only the first id: once curUid is set, here or from saved preferences, later
		// calls log a warning and return false without saving, e.g. a stored uid makes
		// setUid("42") return false.
		if (curUid == null) {
			curUid = uid;
			Preferences.setUid(this, uid);
			return true;
		}
		LOG.warn("Rejected(duplicate) setUid:{}", uid);
		return false;
	}

	public GroupKeeper getGroupKeeper() {
		return groupKeeper;
	}

	public PraiseKeeper getPraiseKeeper() {
		return praiseKeeper;
	}

	public UserSelfInfo getUserSelf() {
		return userSelf;
	}

	public CacheCenter getCachecCenter() {
		return cacheCenter;
	}

	public SignalCache getSignalCache() {
		// Delegates to the CacheCenter created in initBizObjects, as the two bitmap getters below
		// do.
		return cacheCenter.getSignalCache();
	}

	public BitmapCache getBitmapCache() {
		return cacheCenter.getBitmapCache();
	}

	public CustomBitmap getCustomBitmap() {
		return cacheCenter.getCustomBitmap();
	}

	public HttpProvider getHttpProvider() {
		return httpProvider;
	}

	public ExecutorService getExecutorService() {
		return exeService;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

}
