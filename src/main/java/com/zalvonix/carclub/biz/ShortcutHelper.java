/*
 * Asks the launcher once for a home-screen shortcut that starts the calling activity. On Android O
 * and later this goes through ShortcutManager's pin request, and before that through the
 * launcher's INSTALL_SHORTCUT broadcast. Preferences records the request, so later calls return at
 * once.
 */
package com.zalvonix.carclub.biz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.R;

/**
 * 桌面快捷方式: asked for once, on the first start; Preferences remembers that it was.
 */
public class ShortcutHelper {
	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static void createShortcut(Activity act) {
		if (Preferences.isShortCutCreated(act)) {
			return;
		}
		// The shortcut starts the launcher activity, as the app's own icon does.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(act, act.getClass());
		String name = act.getString(R.string.app_name);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager sm = act.getSystemService(ShortcutManager.class);
			// Without pin support the method returns before setShortCutCreated, so the request is
			// tried again on a later call.
			if (sm == null || !sm.isRequestPinShortcutSupported()) {
				return;
			}
			// The fixed id "main" makes repeated requests name the same shortcut, and the null
			// callback means no result is reported back.
			sm.requestPinShortcut(new ShortcutInfo.Builder(act, "main").setShortLabel(name)
					.setIcon(Icon.createWithResource(act, R.drawable.ic_launcher)).setIntent(launch).build(), null);
		} else {
			Intent add = new Intent(ACTION_INSTALL);
			add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(act, R.drawable.ic_launcher));
			act.sendBroadcast(add);
		}
		// Reached after either path, so the shortcut counts as created once it has been requested,
		// even if the user declines the pin dialog.
		Preferences.setShortCutCreated(act);
	}
}
