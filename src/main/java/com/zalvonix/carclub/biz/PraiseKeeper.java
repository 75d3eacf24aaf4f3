/*
 * Keeps in memory which items the user has praised and what each item's praise count is, starting
 * from the values Preferences holds and writing them back when saveState is called. A tap calls
 * praise with confirmed false, or cancel, and each moves a pending delta so that getCount shows
 * the change at once. Later, setCount stores the server's count and drops that delta. saveState
 * writes only the praised ids and the set counts, so pending deltas live in memory alone.
 */
package com.zalvonix.carclub.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvonix.carclub.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞状态及计数: read from Preferences at start, written back by saveState (HcbApp.onTerminate).
 */
public class PraiseKeeper {
	private final Context ctx;
	private final Map<String, Boolean> praised;
	private final Map<String, Integer> counts;
	/**
	 * Local flips not yet answered by the server: +1 or -1 on the count shown.
	 */
	private final Map<String, Integer> pending = new HashMap<String, Integer>();

	public PraiseKeeper(Context ctx) {
		this.ctx = ctx;
		// Both maps are new HashMaps filled from the stored values, so any change stays in memory
		// until saveState runs.
		praised = new HashMap<String, Boolean>(Preferences.getPraised(ctx));
		counts = new HashMap<String, Integer>(Preferences.getPraiseCounter(ctx));
	}

	public boolean isPraised(String nid) {
		return Boolean.TRUE.equals(praised.get(nid));
	}

	/**
	 * @param confirmed false for the flip made on a tap before the server answers: the count shown
	 *            goes up by one until setCount brings the server's count.
	 */
	public void praise(String nid, boolean confirmed) {
		// An item that is already praised gets no second +1, so a repeated tap cannot count twice.
		if (!confirmed && !isPraised(nid)) {
			addPending(nid, 1);
		}
		praised.put(nid, true);
	}

	public void cancel(String nid) {
		// Only a praised item loses one. Example: count 10, then an unconfirmed praise makes
		// pending +1 and the count 11; a cancel before the server answers brings pending back to 0
		// and the count to 10.
		if (isPraised(nid)) {
			addPending(nid, -1);
		}
		praised.remove(nid);
	}

	private void addPending(String nid, int delta) {
		Integer d = pending.get(nid);
		pending.put(nid, (d == null ? 0 : d) + delta);
	}

	/**
	 * The server's count already includes the user's flip, so the pending delta is removed rather
	 * than added on top.
	 */
	public void setCount(String nid, int count) {
		counts.put(nid, count);
		pending.remove(nid);
	}

	/**
	 * @param origin the count the item came with, used until a count is set for it
	 */
	public int getCount(String nid, Integer origin) {
		// A set count wins over origin, and with neither the base is 0; the pending delta is then
		// added to that base.
		Integer c = counts.get(nid);
		if (c == null) {
			c = origin == null ? 0 : origin;
		}
		Integer d = pending.get(nid);
		return c + (d == null ? 0 : d);
	}

	public void saveState() {
		// Clearing first drops ids cancelled since the last save. commit writes synchronously
		// before the second store is edited.
		SharedPreferences.Editor praiseEdit = Preferences.getPraise(ctx).edit().clear();
		for (String nid : praised.keySet()) {
			praiseEdit.putBoolean(nid, true);
		}
		praiseEdit.commit();
		SharedPreferences.Editor countEdit = Preferences.getPraiseCount(ctx).edit().clear();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			countEdit.putInt(e.getKey(), e.getValue());
		}
		countEdit.commit();
	}
}
