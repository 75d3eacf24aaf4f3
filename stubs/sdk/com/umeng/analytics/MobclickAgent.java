// Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent): only the members the
// app calls. Nothing is sent anywhere; each call is written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void openActivityDurationTrack(boolean track) {
		Log.d(TAG, "openActivityDurationTrack " + track);
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "onPageEnd " + page);
	}

	public static void onEvent(Context ctx, String eventId, Map<String, String> values) {
		Log.d(TAG, "onEvent " + eventId + " " + values);
	}

	public static void onKillProcess(Context ctx) {
		// Umeng's agent saves pending session data here before the process ends, while this stub
		// only logs.
		Log.d(TAG, "onKillProcess");
	}
}
