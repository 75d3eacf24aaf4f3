/*
 * Locates external storage while it is mounted, and named paths under the app's data directory.
 */
package com.zalvonix.carclub.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * sdcard根目录, 未挂载时返回null
	 */
	public static File getSdcardDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/**
	 * 手机内应用数据目录下的子目录(name可含多级, 如"cache/upload")
	 */
	public static File getPhoneDir(Context context, String name) {
		// Only builds the path; the directory is not created, and nested names like "cache/upload"
		// are resolved below dataDir.
		return new File(context.getApplicationInfo().dataDir, name);
	}
}
