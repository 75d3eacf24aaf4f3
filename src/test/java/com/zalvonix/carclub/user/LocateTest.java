/*
 * Checks that a user whose stored location is empty gets weather and oil prices from the device
 * position. The test grants fine location, sets a GPS last known fix, and makes the Places shadow
 * answer every reverse lookup with one Guangdong address. The personal centre must then show the
 * Guangzhou price and weather, and no "null" anywhere.
 */
package com.zalvonix.carclub.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 没有填写所在地的车友，个人中心按设备定位取天气和油价
 */
@Config(shadows = LocateTest.Places.class)
public class LocateTest extends AppTestBase {

	/** 设备的地理编码服务：返回设定的地点 */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * found is set by the test before the main screen starts, and every position lookup
		 * returns it unchanged.
		 */
		static List<Address> found;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return found;
		}
	}

	@Test
	public void personalCentreWithoutStoredCityUsesDeviceLocation() throws Exception {
		HcbApp app = HcbApp.getSelf();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address place = new Address(Locale.CHINA);
		place.setAdminArea("广东省");
		place.setLocality("广州市");
		// The list holds one address with province and city only, no street.
		Places.found = Collections.singletonList(place);

		MainActivity main = startMain();
		// 保存资料时没选城市，所在地是空的：也按设备定位
		UserCenterTest.api("user/update", app.getUid(), "user_location", "");
		NaviActivity pc = UserCenterTest.personal(main);
		// The price is the last thing awaited. After it appears, the weather is checked on the
		// same snapshot of the screen text.
		waitFor(() -> UserCenterTest.text(pc).contains("￥7.43/L"));
		String shown = UserCenterTest.text(pc);
		// The whole screen text is the message, so a failure shows what was actually on screen.
		assertTrue(shown, shown.contains("25  雷阵雨") && !shown.contains("null"));
	}
}
