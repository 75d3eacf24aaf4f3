/*
 * Tests for the city picker fed from citys.json and for the street picker near the device. Places
 * stands in for Geocoder: a lookup by position returns near, and a lookup by name records the
 * query in asked and returns named. These static lists are shared by the shadow and the tests,
 * which fill them before the screen asks. forgetPlace empties them and resets the location cache
 * around every test, so no test sees another test's places.
 */
package com.zalvonix.carclub.pick;

import static com.zalvonix.carclub.pick.CarPlateTest.text;
import static com.zalvonix.carclub.pick.Picks.find;
import static com.zalvonix.carclub.pick.Picks.personal;
import static com.zalvonix.carclub.pick.Picks.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * 从 citys.json 选省市；选设备附近的街道（设备位置和地名由测试给出）
 */
@Config(shadows = PlaceTest.Places.class)
public class PlaceTest extends AppTestBase {

	/** 代替地名服务：按位置给 near，按名字给 named */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * The fields are static because the shadow object is created by Robolectric, not by the
		 * test. The max arguments are ignored, and whole lists are returned.
		 */
		static List<Address> near = new ArrayList<>(), named = new ArrayList<>();
		static String asked;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return near;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			asked = name;
			return named;
		}
	}

	static Address place(String feature, String city, String street) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(feature);
		a.setAdminArea("浙江省");
		a.setLocality(city);
		a.setThoroughfare(street);
		return a;
	}

	/** 定位结果缓存半小时，每个测试前后清掉 */
	@Before
	@After
	public void forgetPlace() throws Exception {
		// Reflection is used because the field is not public. setLong(null, 0) works only because
		// time is a static field.
		Field time = Class.forName("com.zalvonix.carclub.biz.LocateCache").getDeclaredField("time");
		time.setAccessible(true);
		time.setLong(null, 0);
		Places.near.clear();
		Places.named.clear();
	}

	/** 在滚轮的下半部轻点一下：转到下一项 */
	static void next(NumberPicker p) {
		long t = SystemClock.uptimeMillis();
		// The tap lands at 90% of the wheel's height, in its lower part.
		float x = p.getWidth() / 2f, y = p.getHeight() * 0.9f;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		// 滚动动画在绘制时走：这里替绘制推它几帧
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Each pass lets a second of main-looper time go by and then calls computeScroll by
			// hand, since nothing draws the picker here.
			p.computeScroll();
		}
	}

	@Test
	public void cityPickedFromAssetsIntoProfile() {
		Activity pc = personal();
		pc.findViewById(R.id.user_head).performClick();
		Activity profile = open(shadowOf(pc).getNextStartedActivity());
		pick(profile, R.id.setting_location, city -> {
			NumberPicker province = (NumberPicker) city.findViewById(R.id.province);
			// The province wheel moves on two items and the city wheel one, giving the pair
			// asserted below.
			next(province);
			next(province);
			next((NumberPicker) city.findViewById(R.id.city));
			city.findViewById(R.id.city_complete).performClick();
		});
		assertEquals("浙江省 宁波市", text(profile, R.id.setting_location_content));
		// 保存后个人中心按这个城市显示天气
		profile.findViewById(R.id.navi_right_txt_first).performClick();
		waitFor(() -> textOf(pc.getWindow().getDecorView()).contains("17  小雨"));
	}

	@Test
	public void nearbyStreetPickedIntoNotice() {
		LocationManager lm = (LocationManager) HcbApp.getSelf().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.12);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The position lookup yields one address with street 文三路, which the publish page is
		// expected to show as its location.
		Places.near.add(place(null, "杭州市", "文三路"));
		Places.named.add(place("西湖文化广场", "杭州市", "环城北路"));
		Places.named.add(place("西湖银泰", "杭州市", "延安路"));

		MainActivity main = startMain();
		main.findViewById(R.id.btn_to_publish).performClick();
		Activity nc = open(shadowOf(main).getNextStartedActivity());
		// Places are looked up after the page opens, so this waits for the street rather than
		// asserting at once.
		waitFor(() -> "文三路".equals(text(nc, R.id.notice_location)));
		pick(nc, R.id.notice_location, street -> {
			EditText edit = (EditText) street.findViewById(R.id.pick_street_editText);
			waitFor(() -> "文三路".equals(String.valueOf(edit.getHint())));
			edit.setText("西湖");
			ListView list = find(street.getWindow().getDecorView(), ListView.class);
			waitFor(() -> list.getCount() == 2);
			// The name query is the locality joined to the typed text: "杭州市" + "西湖".
			assertEquals("杭州市西湖", Places.asked);
			// 再搜没有结果的：旧的行不留
			List<Address> found = new ArrayList<>(Places.named);
			Places.named.clear();
			edit.setText("西湖火锅");
			waitFor(() -> list.getCount() == 0);
			Places.named.addAll(found);
			edit.setText("西湖");
			waitFor(() -> list.getCount() == 2);
			// Position 1 is the second named address, whose feature name 西湖银泰 becomes the notice
			// location.
			list.performItemClick(null, 1, 0);
		});
		assertEquals("西湖银泰", text(nc, R.id.notice_location));
	}

	@Test
	public void streetWithoutFixOrPlacesTellsSoAndTakesTypedText() {
		LocationManager lm = (LocationManager) HcbApp.getSelf().getSystemService(Context.LOCATION_SERVICE);
		// With location off there is no fix at all, which the picker reports with a toast as soon
		// as it opens.
		shadowOf(lm).setLocationEnabled(false);
		MainActivity main = startMain();
		main.findViewById(R.id.btn_to_publish).performClick();
		Activity nc = open(shadowOf(main).getNextStartedActivity());
		// 没有定位时发布页用默认的地点
		waitFor(() -> "浙江 杭州".equals(text(nc, R.id.notice_location)));
		pick(nc, R.id.notice_location, street -> {
			waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
			EditText edit = (EditText) street.findViewById(R.id.pick_street_editText);
			edit.setText("无名路");
			// Typing triggers another lookup, which also fails and shows a different toast. The
			// typed text is then taken as it is through the manual button.
			waitFor(() -> "定位失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			street.findViewById(R.id.use_manual_info_button).performClick();
		});
		assertEquals("无名路", text(nc, R.id.notice_location));
	}
}
