/*
 * Forwards connectivity broadcasts to the app's NetState.
 */
package com.zalvonix.carclub.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalvonix.carclub.HcbApp;

/**
 * 网络变化广播接收: HcbApp registers it for CONNECTIVITY_ACTION; each change goes to the app's
 * NetState.
 */
public class NetChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored. The cast is needed because onNetChanged is package-private in
		// NetState and not part of INetState, so getNetState has to return a NetState for this
		// line to work.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			((NetState) HcbApp.getSelf().getNetState()).onNetChanged();
		}
	}
}
