/*
 * Answers two kinds of request: the current place, and place names for a keyword. getLocation
 * tries its sources in order and hands one result to its listener. The place lookup and the
 * keyword search both run on the app's executor and post back to the UI handler, while FixWaiter
 * pairs a fresh fix with a timeout on that handler, so only one of the two answers out.
 */
package com.zalvonix.carclub.biz;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.zalvonix.carclub.HcbApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定位及周边地点搜索. The fix comes from the device (last known, else one fresh fix within
 * TIME_OUT), its place from the Geocoder; a located place is kept in LocateCache. Listeners are
 * called on the UI thread, with null when nothing was found.
 */
public class Locator {
	private static final Logger LOG = LoggerFactory.getLogger(Locator.class);
	/**
	 * Milliseconds.
	 */
	private static final long TIME_OUT = 15000;
	private static final int MAX_RESULTS = 10;

	public interface LocatorListener {
		void onLocation(AMapLocation location);
	}

	public interface SearchListener {
		void onResult(List<String> result);
	}

	private final Context ctx;
	private final HcbApp app = HcbApp.getSelf();
	private final Handler uiHandler = app.getHandler();

	public Locator(Context ctx) {
		this.ctx = ctx.getApplicationContext();
	}

	public void getLocation(final LocatorListener listener) {
		AMapLocation cached = LocateCache.getCache();
		if (cached != null) {
			// Even a cached place is posted, so the listener never runs inside getLocation.
			deliver(listener, cached);
			return;
		}
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				// The newest fix over all enabled providers wins: one at time 1000 loses to one at
				// 2000.
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				findPlace(last, listener);
				return;
			}
			String provider = lm.getBestProvider(new Criteria(), true);
			if (provider != null) {
				new FixWaiter(lm, listener).start(provider);
				return;
			}
		} catch (SecurityException e) {
			// Also catches a refusal from requestLocationUpdates, which comes before the timeout
			// is posted, so only the null delivery below answers.
			LOG.warn("no location permission: {}", e.getMessage());
		}
		deliver(listener, null);
	}

	/**
	 * Places named by keyword, within the city of cityCode when it is given.
	 */
	public void getNearby(final String keyword, final String cityCode, final SearchListener listener) {
		app.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				List<String> names = null;
				try {
					List<Address> found = new Geocoder(ctx, Locale.CHINA).getFromLocationName(
							cityCode == null ? keyword : cityCode + keyword, MAX_RESULTS);
					// Made only after the search returns, so a failed search gives null and a
					// search that finds nothing gives an empty list.
					names = new ArrayList<String>();
					for (Address a : found) {
						// A place with no feature name falls back to its first address line.
						names.add(a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0));
					}
				} catch (Exception e) {
					LOG.warn("place search failed: {}", e.getMessage());
				}
				final List<String> result = names;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(result);
					}
				});
			}
		});
	}

	private void findPlace(final Location fix, final LocatorListener listener) {
		app.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				AMapLocation loc = null;
				try {
					List<Address> found = new Geocoder(ctx, Locale.CHINA).getFromLocation(
							fix.getLatitude(), fix.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						// Only the first address is used, and only a found place goes into the
						// cache.
						loc = new AMapLocation(fix, found.get(0));
						LocateCache.save(loc);
					}
				} catch (Exception e) {
					LOG.warn("no place for the fix: {}", e.getMessage());
				}
				deliver(listener, loc);
			}
		});
	}

	private void deliver(final LocatorListener listener, final AMapLocation loc) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocation(loc);
			}
		});
	}

	/**
	 * Waits for one fix, or gives null after TIME_OUT.
	 */
	private class FixWaiter implements LocationListener, Runnable {
		private final LocationManager lm;
		private final LocatorListener listener;

		FixWaiter(LocationManager lm, LocatorListener listener) {
			this.lm = lm;
			this.listener = listener;
		}

		void start(String provider) {
			// Zero time and distance take the first fix; callbacks arrive on the main looper.
			lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			uiHandler.postDelayed(this, TIME_OUT);
		}

		@Override
		public void onLocationChanged(Location location) {
			// Stops both the updates and the timeout, so the timeout cannot answer as well.
			lm.removeUpdates(this);
			uiHandler.removeCallbacks(this);
			findPlace(location, listener);
		}

		@Override
		public void run() {
			// Already on the UI handler's thread, so the listener is called directly.
			lm.removeUpdates(this);
			listener.onLocation(null);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
