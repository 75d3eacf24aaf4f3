package com.zalvonix.carclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvonix.carclub.act.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令（不是测试）：从启动页运行应用，逐屏打印界面文字并在 target/screens 下保存截图。
 * 运行方法见 README。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
	private int shot = 0;

	@Test
	public void run() throws Exception {
		Activity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(act);
		// 启动页注册后进入下一屏（首次启动是引导页）
		while ((act = next(act)) != null) {
			show(act);
		}
	}

	/** 等当前界面启动下一个界面，并把它运行起来；没有下一个界面时返回 null */
	private Activity next(Activity act) throws Exception {
		Intent[] started = new Intent[1];
		try {
			waitFor(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
		} catch (AssertionError e) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	private void show(Activity act) throws Exception {
		// 等网络数据到达后再读屏
		waitFor(() -> true);
		Thread.sleep(1500);
		waitFor(() -> true);
		View root = act.getWindow().getDecorView();
		String name = (++shot) + "-" + act.getClass().getSimpleName();
		System.out.println("===== " + name + " =====");
		System.out.println(textOf(root));
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
