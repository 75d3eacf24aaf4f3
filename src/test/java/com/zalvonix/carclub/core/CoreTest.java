/*
 * Tests core pieces. WeatherLoader must answer cached cities while offline and must not cache
 * failed answers. EventCenter must deliver events on the main thread, only for registered types,
 * and stop after unregister. Every layout in R.layout must inflate.
 */
package com.zalvonix.carclub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.loader.WeatherLoader;
import com.zalvonix.carclub.model.bean.WeatherInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * 基础部分：加载器的缓存与出错路径、事件中心、布局
 */
public class CoreTest extends AppTestBase {

	private static WeatherInfo[] loadWeather(String city) {
		// got[1] is set on every callback, even when info is null, so the wait ends on a failed
		// answer too; got[0] holds the answer itself.
		WeatherInfo[] got = new WeatherInfo[2];
		new WeatherLoader().load(city, info -> {
			got[0] = info;
			got[1] = new WeatherInfo();
		});
		waitFor(() -> got[1] != null);
		return got;
	}

	@Test
	public void loaderKeepsGoodAnswersInCacheAndNotErrors() throws Exception {
		assertNotNull(loadWeather("杭州市")[0]);
		assertNull(loadWeather("没有这个城市")[0]);
		// 服务器不可达：缓存过的城市仍有答复，出错的答复没有进缓存
		offline(() -> {
			assertNotNull(loadWeather("杭州市")[0]);
			assertNull(loadWeather("没有这个城市")[0]);
		});
	}

	@Test
	public void eventsReachListenersOnUiThreadUntilUnregistered() throws Exception {
		EventCenter center = HcbApp.getSelf().getEventCenter();
		List<Object> got = new ArrayList<>();
		// Recording the thread name lets the assertion prove delivery on the test's main thread
		// even though the event was raised on another thread.
		EventCenter.EventListener l = e -> got.add(e.params.get("nid") + "@" + Thread.currentThread().getName());
		center.registEvent(l, EventCenter.EventType.EVT_COMMENT_CREATED);
		Thread t = new Thread(() -> center.evtCmtCreated("7"));
		// Joining ensures the event was raised before the looper is drained.
		t.start();
		t.join();
		// A notice-deleted event is of an unregistered type, so the count must stay at one.
		center.evtNtcDeleted("8");
		waitFor(() -> got.size() == 1);
		assertEquals("7@" + Thread.currentThread().getName(), got.get(0));
		center.unregistEvent(l, EventCenter.EventType.EVT_COMMENT_CREATED);
		center.evtCmtCreated("9");
		// An always-true condition just drains the looper once, so any event wrongly delivered
		// after unregister would show in the count.
		waitFor(() -> true);
		assertEquals(1, got.size());
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(HcbApp.getSelf());
		// Reads every int field of R.layout. Each layout is inflated into a fresh FrameLayout with
		// attach set to true, so parent-dependent attributes apply, and a failure names the
		// layout.
		for (Field f : R.layout.class.getFields()) {
			try {
				inflater.inflate(f.getInt(null), new FrameLayout(HcbApp.getSelf()), true);
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + f.getName(), e);
			}
		}
	}
}
