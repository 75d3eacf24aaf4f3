/*
 * Helpers shared by the pick tests. pick clicks a control, opens the activity that click started
 * for a result, lets the test act in it, waits for it to finish, and delivers its result code and
 * intent back to the opener. answer does the same for outside apps by replying at once. find
 * searches a view tree, and drag and roll move a finger over scroll wheels.
 */
package com.zalvonix.carclub.pick;

import static com.zalvonix.carclub.AppTestBase.open;
import static com.zalvonix.carclub.AppTestBase.startMain;
import static com.zalvonix.carclub.AppTestBase.textOf;
import static com.zalvonix.carclub.AppTestBase.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;

import java.time.Duration;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowActivity;

/**
 * 本目录测试共用：进个人中心，在为结果打开的选择页里操作并交回结果，拖动滚轮
 */
class Picks {

	/** 从主界面进个人中心，等用户信息载入 */
	static Activity personal() {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_to_personal).performClick();
		Activity pc = open(shadowOf(main).getNextStartedActivity());
		// The personal centre shows "车友" only after the user's data has arrived.
		waitFor(() -> textOf(pc.getWindow().getDecorView()).contains("车友"));
		return pc;
	}

	/** 点 from 上的 id，在它为结果打开的界面里操作，等那界面关闭后把结果交回 from */
	static Activity pick(Activity from, int id, Consumer<Activity> user) {
		return pick(from, () -> from.findViewById(id).performClick(), user);
	}

	static Activity pick(Activity from, Runnable click, Consumer<Activity> user) {
		// Requests left over from earlier clicks are drained, so the request read after the click
		// is the one that click started. If the click starts nothing, req is null and the next
		// line throws.
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
		}
		click.run();
		ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		Activity picker = open(req.intent);
		user.accept(picker);
		// The picker's result code and intent are read only after it has finished.
		waitFor(picker::isFinishing);
		shadowOf(from).callOnActivityResult(req.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** 点 from 上的 id，它为结果启动的外部界面（相册、相机）交回 data */
	static void answer(Activity from, int id, Intent data) {
		// The same draining as in pick, so the reply goes to this click's request code.
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
		}
		from.findViewById(id).performClick();
		shadowOf(from).callOnActivityResult(shadowOf(from).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, data);
	}

	/** v 下第一个 cls 类的界面元素 */
	static <T extends View> T find(View v, Class<T> cls) {
		// The search is depth-first, parents before children. v itself is returned if it matches,
		// and null if nothing under it does.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** 手指按住 v 的中间，慢慢向上拖 dy 像素再松开 */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move comes 1 s after the down and the up 1 s after that. A finger this slow drags
		// the view rather than flinging it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - dy, 0));
		// The idle lets the wheel settle after the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 把滚轮往后转 rows 格（滚轮高五格） */
	static void roll(View wheel, int rows) {
		// A wheel that has not been laid out would give a zero drag.
		assertTrue(wheel.getHeight() > 0);
		// One row is a fifth of the height. For example, rows=2 on a 250 px wheel drags 100 px
		// upward.
		drag(wheel, rows * wheel.getHeight() / 5f);
	}
}
