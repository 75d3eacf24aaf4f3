/*
 * Static helpers over SharedPreferences. Single values (last version code, shortcut and
 * first-start flags, user id, oil type) live in the default preferences, while joined group ids,
 * refresh times, praise flags and praise counts each use their own private named file. Every write
 * uses commit(), which writes synchronously on the calling thread; its boolean result is ignored.
 * Getters return fixed defaults when a key is absent, as noted per method.
 */
package com.zalvonix.carclub;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preference 属性维护
 */
public class Preferences {
	private static final String KEY_VERCODE = "key_version";
	private static final String KEY_SHORTCUT = "key_shortcut";
	private static final String KEY_FIRST_START = "key_first";
	private static final String OIL_TYPE = "oil_type";
	private static final String USER_ID = "user_id";
	private static final String PREF_GROUPS = "pref_groups";
	private static final String PREF_REFRESH_TIME = "pref_refresh";
	private static final String PREF_PRAISE = "pref_praise";//点赞信息
	private static final String PREF_PRAISE_COUNT = "pref_praise_count";//点赞计数信息
	private static final String KEY_JOINED = "joined_grp";

	private static SharedPreferences getDefault(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * 获取上个版本号
	 */
	public static int getLastVersion(Context ctx) {
		// Returns 0 when no version was ever stored, such as on a fresh install.
		return getDefault(ctx).getInt(KEY_VERCODE, 0);
	}

	/**
	 * 设置版本号
	 */
	public static void setVersion(Context ctx, int version) {
		getDefault(ctx).edit().putInt(KEY_VERCODE, version).commit();
	}

	/**
	 * 判断快捷方式是否创建过
	 */
	public static boolean isShortCutCreated(Context ctx) {
		return getDefault(ctx).getBoolean(KEY_SHORTCUT, false);
	}

	/**
	 * 设置快捷方式创建标识
	 */
	public static void setShortCutCreated(Context ctx) {
		getDefault(ctx).edit().putBoolean(KEY_SHORTCUT, true).commit();
	}

	/**
	 * 判断是否第一次启动
	 */
	public static boolean isFirstStart(Context ctx) {
		// Defaults to true, so this reads true until setFirstStart(ctx, false) has been called.
		return getDefault(ctx).getBoolean(KEY_FIRST_START, true);
	}

	/**
	 * 设置是否第一次启动标识
	 */
	public static void setFirstStart(Context ctx, boolean first) {
		getDefault(ctx).edit().putBoolean(KEY_FIRST_START, first).commit();
	}

	/**
	 * 设置用户ID
	 */
	public static void setUid(Context ctx, String uid) {
		getDefault(ctx).edit().putString(USER_ID, uid).commit();
	}

	/**
	 * 获取用户ID
	 */
	public static String getUid(Context ctx) {
		// Null means no user id was saved; HcbApp reads this at startup as the current uid.
		return getDefault(ctx).getString(USER_ID, null);
	}

	public static void setOilType(Context ctx, String oilType) {
		getDefault(ctx).edit().putString(OIL_TYPE, oilType).commit();
	}

	public static String getOilType(Context ctx) {
		return getDefault(ctx).getString(OIL_TYPE, null);
	}

	private static SharedPreferences getGroups(Context ctx) {
		return ctx.getSharedPreferences(PREF_GROUPS, Context.MODE_PRIVATE);
	}

	/**
	 * Group ids are the keys and the value is a constant, so the key set is the joined list.
	 * Returns null rather than an empty list when nothing is stored, so callers must null-check.
	 */
	public static List<String> getJoinedGroups(Context ctx) {
		Map<String, ?> map = getGroups(ctx).getAll();
		if (map == null || map.isEmpty()) {
			return null;
		}
		return new ArrayList<String>(map.keySet());
	}

	public static void putGid(Context ctx, String gid) {
		// Putting the same gid twice overwrites one entry, so the list never holds duplicates.
		getGroups(ctx).edit().putString(gid, "joined").commit();
	}

	public static void removeGid(Context ctx, String gid) {
		getGroups(ctx).edit().remove(gid).commit();
	}

	private static SharedPreferences getRefresh(Context ctx){
		return ctx.getSharedPreferences(PREF_REFRESH_TIME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Public so callers can edit the praise file directly; getPraised reads it back.
	 */
	public static SharedPreferences getPraise(Context ctx){
		return ctx.getSharedPreferences(PREF_PRAISE, Context.MODE_PRIVATE);
	}

	public static Map<String,Boolean> getPraised(Context ctx){
		// The cast is unchecked: only Boolean values may be stored in this file, or reading an
		// entry as Boolean throws ClassCastException.
		return (Map<String,Boolean>)getPraise(ctx).getAll();
	}
	
	public static SharedPreferences getPraiseCount(Context ctx){
		return ctx.getSharedPreferences(PREF_PRAISE_COUNT, Context.MODE_PRIVATE);
	}
	
	public static Map<String,Integer> getPraiseCounter(Context ctx){
		// Same rule as getPraised, with Integer values.
		return (Map<String,Integer>)getPraiseCount(ctx).getAll();
	}
	
	public static long getRefreshTime(Context ctx, String key) {
		// Keys are chosen by the caller; a key never stored returns 0.
		return getRefresh(ctx).getLong(key, 0);
	}

	public static void setRefreshTime(Context ctx, String key, long time) {
		getRefresh(ctx).edit().putLong(key, time).commit();
	}
}
