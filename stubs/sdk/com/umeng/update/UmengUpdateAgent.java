// Stand-in for Umeng's self-update agent (com.umeng.update.UmengUpdateAgent): only the members the
// app calls. It checks nothing over the network and offers no update; each call is logged.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	public static void setDeltaUpdate(boolean delta) {
		// The flag is only logged and no incremental download follows.
		Log.d(TAG, "setDeltaUpdate " + delta);
	}

	public static void update(Context ctx) {
		Log.d(TAG, "update: no update service, nothing to do");
	}
}
