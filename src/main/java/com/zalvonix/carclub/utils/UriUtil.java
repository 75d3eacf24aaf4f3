/*
 * Maps a Uri to a filesystem path, returning null for other schemes, missing rows or any query
 * failure.
 */
package com.zalvonix.carclub.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {

	/**
	 * 由Uri取得文件路径: file://直接取路径, content://从媒体库查询_data列; 取不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// Only the DATA column is requested, and only the first row is read.
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A provider without that column gives an index of -1, which falls through to
					// null.
					if (idx >= 0) {
						return cursor.getString(idx);
					}
				}
			} catch (Exception e) {
				// ignore
			} finally {
				// Runs on the early return too, so the cursor is closed on every path.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
