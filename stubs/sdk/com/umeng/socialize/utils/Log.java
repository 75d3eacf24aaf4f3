// Stand-in for the Umeng social SDK's log helper (com.umeng.socialize.utils.Log): only the member
// the app calls, passed on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
