/*
 * Deletes files or whole directory trees and reads UTF-8 text from assets or any stream.
 * readAssets opens the asset and hands the stream to readString, which always closes it. Read
 * errors come back as null, not as exceptions.
 */
package com.zalvonix.carclub.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 删除文件, 目录则连同其内容一起删除
	 */
	public static void deleteFile(String path) {
		if (path != null) {
			deleteFile(new File(path));
		}
	}

	private static void deleteFile(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion
		// there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Runs after the children are gone because a directory must be empty to be deleted; the
		// boolean result is not checked.
		file.delete();
	}

	/**
	 * 读取assets中的文本文件(UTF-8), 读取失败时返回null
	 */
	public static String readAssets(Context context, String name) {
		try {
			return readString(context.getAssets().open(name));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 读出流中的全部文本(UTF-8)并关闭流, 读取失败时返回null
	 */
	public static String readString(InputStream is) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// Closing in finally covers both the normal return and the null return, so callers
				// never close the stream themselves.
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
