/*
 * Reads connectivity when it is built and again on each change. Only a real switch between
 * available and unavailable updates the flag and posts EVT_NET_STATE.
 */
package com.zalvonix.carclub.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvonix.carclub.biz.EventCenter;

/**
 * 网络状态维护: NetChangeReceiver hands each connectivity change here; a change of state is posted
 * to the EventCenter as EVT_NET_STATE.
 */
public class NetState implements INetState {
	private final ConnectivityManager connMgr;
	private final EventCenter eventCenter;
	/**
	 * volatile, so a read on another thread sees the latest value that onNetChanged wrote.
	 */
	private volatile boolean unavailable;

	public NetState(Context ctx, EventCenter eventCenter) {
		this.connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.eventCenter = eventCenter;
		// Read at construction, so isUnavailable gives the right answer before any broadcast
		// arrives.
		unavailable = readUnavailable();
	}

	private boolean readUnavailable() {
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// No active network and an active one that is not connected both count as unavailable.
		return info == null || !info.isConnected();
	}

	@Override
	public boolean isUnavailable() {
		return unavailable;
	}

	void onNetChanged() {
		boolean now = readUnavailable();
		// Repeated broadcasts reporting the same state send no event.
		if (now != unavailable) {
			unavailable = now;
			eventCenter.send(new EventCenter.HcbEvent(EventCenter.EventType.EVT_NET_STATE));
		}
	}
}
