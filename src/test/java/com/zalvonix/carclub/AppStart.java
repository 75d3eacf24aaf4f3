/*
 * Walks the app through its first-start path under Robolectric and records each screen along the
 * way. It opens WelcomeActivity, follows each Activity that a screen starts, pages the guide to
 * its last page and taps start, switches the main screen's tab, and opens the personal page. For
 * each screen, show prints the visible text and saves a PNG under target/screens, named from a
 * running counter and the Activity class. Native graphics mode and a fixed 360x640dp hdpi screen
 * give real renderings of a consistent size.
 */
package com.zalvonix.carclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvonix.carclub.act.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令（不是测试）：从启动页运行应用，逐屏打印界面文字并在 target/screens 下保存截图。
 * 运行方法见 README。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart extends AppTestBase {
	/**
	 * Numbers the shots in run order, so the files sort by step, for example "2-GuideActivity" and
	 * then "3-GuideActivity".
	 */
	private int shot = 0;

	@Test
	public void run() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome);
		// 启动页注册后进入下一屏：首次启动是引导页，翻到最后一页点“开始”
		Activity guide = next(welcome);
		show(guide);
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		show(guide);
		guide.findViewById(R.id.guide_start).performClick();
		Activity main = next(guide);
		show(main);
		main.findViewById(R.id.tab_group).performClick();
		show(main);
		main.findViewById(R.id.btn_to_personal).performClick();
		show(next(main));
	}

	/** 等当前界面启动下一个界面，并把它运行起来 */
	private Activity next(Activity act) throws Exception {
		Intent[] started = new Intent[1];
		// waitFor runs the main looper until the shadow reports a started Intent; the one-slot
		// array lets the lambda hand that Intent back.
		waitFor(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
		// The class is resolved from the Intent's component name and built with that Intent, so
		// its extras reach the new Activity.
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	private void show(Activity act) throws Exception {
		// 等网络数据到达后再读屏
		Thread.sleep(1500);
		View root = act.getWindow().getDecorView();
		// Sized from the decor view, which setup has already laid out for the configured screen.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// 逐帧绘制，让翻页等动画走完
		for (int i = 0; i < 20; i++) {
			// Each round moves the main looper clock 50 ms before drawing, so the 20 rounds cover
			// one second of animation.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(new Canvas(bmp));
		}
		String name = (++shot) + "-" + act.getClass().getSimpleName();
		System.out.println("===== " + name + " =====");
		System.out.println(textOf(root));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
