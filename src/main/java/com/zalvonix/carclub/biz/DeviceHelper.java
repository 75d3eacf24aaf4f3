/*
 * Gathers the phone's identifiers and model and this app's package and version into DeviceInfo and
 * AppInfo beans. Both methods are static and need only a context; failures are logged, and the
 * beans are returned with whatever fields could be read.
 */
package com.zalvonix.carclub.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalvonix.carclub.model.base.AppInfo;
import com.zalvonix.carclub.model.bean.DeviceInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取设备及应用信息, 注册时上传
 */
public class DeviceHelper {
	private static final Logger LOG = LoggerFactory.getLogger(DeviceHelper.class);

	/**
	 * Where the system refuses the IMEI (no phone permission, or Android 10 and later), the
	 * device's ANDROID_ID stands for it; the IMSI is then null.
	 */
	public static DeviceInfo readDeviceInfo(Context ctx) {
		String imei = null;
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// If this call throws, imsi is never read and stays null.
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			LOG.warn("no phone permission: {}", e.getMessage());
		}
		if (imei == null) {
			imei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return new DeviceInfo().setImei(imei).setImsi(imsi).setModel(Build.MODEL)
				.setOsVersion(Build.VERSION.RELEASE);
	}

	public static AppInfo readAppInfo(Context ctx) {
		AppInfo info = new AppInfo().setPackageName(ctx.getPackageName());
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// On failure below the AppInfo carries only the package name.
			info.setVersionName(pi.versionName).setVersionCode(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			LOG.error("own package not found", e);
		}
		return info;
	}
}
