/*
 * Bitmap helpers that pick a compress format from a file name, decode files smaller by
 * power-of-two sampling, cut a centred square, mask rounded corners, and shrink a photo into a
 * size-limited JPEG file. Decoding first reads only the bounds to choose inSampleSize. An
 * OutOfMemoryError during decoding gives null or false instead of propagating.
 */
package com.zalvonix.carclub.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 按key(文件名或URL)的后缀选择压缩格式: .png为PNG, 其余为JPEG
	 */
	public static Bitmap.CompressFormat awareFormat(String key) {
		return key != null && key.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
	}

	/**
	 * 解码图片文件, 按2的幂缩小到不小于reqW x reqH (宽或高<=0时不限制该边)
	 */
	public static Bitmap decodeSmall(String path, int reqW, int reqH) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A missing or undecodable file leaves no positive size, so null is returned before any
		// full decode.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while the halved image still covers both requested sides; with
		// neither side requested the loop never runs. Example: a 4000x3000 file for 500x500 tries
		// 2 (2000x1500), then 4 (1000x750), then stops because 8 would give 375 < 500, so sample
		// is 4.
		while ((reqW <= 0 || opts.outWidth / (sample * 2) >= reqW)
				&& (reqH <= 0 || opts.outHeight / (sample * 2) >= reqH)
				&& (reqW > 0 || reqH > 0)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 解码图片文件, 取中间的正方形并缩放为size x size
	 */
	public static Bitmap decodeSquare(String path, int size) {
		Bitmap src = decodeSmall(path, size, size);
		// A size of 0 or less returns the decoded image uncropped.
		if (src == null || size <= 0) {
			return src;
		}
		// Example: 1000x750 decoded for size 500 gives side 750, left 125 and top 0, and that
		// centre square is then scaled to 500x500.
		int side = Math.min(src.getWidth(), src.getHeight());
		int left = (src.getWidth() - side) / 2;
		int top = (src.getHeight() - side) / 2;
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		// out is always a fresh bitmap, so src is recycled and only the square is kept.
		if (src != out) {
			src.recycle();
		}
		return out;
	}

	/**
	 * 圆角图片, 圆角半径为短边乘以ratio (0.5为圆形)
	 */
	public static Bitmap createRelativeCornerImage(Bitmap src, float ratio) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = Math.min(w, h) * ratio;
		// The rounded rectangle is drawn first as a mask, and SRC_IN then keeps the source only
		// where the mask is, so the corners become transparent. Example: 200x100 with ratio 0.5
		// gives radius 50, a pill shape.
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}

	/**
	 * 把图片文件压缩为不超过maxLen字节、长边不超过maxSize像素的JPEG, 写入outFile
	 * @return 是否成功
	 */
	public static boolean compressImgFile(String path, File outFile, long maxLen, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		// Sampling stops once the long side is no more than twice maxSize, and scaling makes the
		// exact fit. Example: a 4000 long side with maxSize 1000 gives sample 2 and a decoded long
		// side of 2000, which is then scaled by 0.5 to 1000.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize * 2) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return false;
		}
		if (bm == null) {
			return false;
		}
		int longSide = Math.max(bm.getWidth(), bm.getHeight());
		if (longSide > maxSize) {
			float scale = maxSize / (float) longSide;
			// Math.max(1, ...) keeps a very thin image from scaling to a width or height of zero.
			Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
					Math.max(1, (int) (bm.getHeight() * scale)), true);
			if (scaled != bm) {
				bm.recycle();
				bm = scaled;
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 90;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// Quality drops by 10 from 90 while the JPEG is too big, down to 10 at the lowest. If 10
		// still exceeds maxLen, false is returned and nothing is written.
		while (bos.size() > maxLen && quality > 10) {
			quality -= 10;
			bos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		// The bytes are already in bos, so the bitmap can be freed before writing.
		bm.recycle();
		if (bos.size() > maxLen) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			// outFile is opened only after the size check passes, so a failed compression leaves
			// it untouched.
			fos = new FileOutputStream(outFile);
			bos.writeTo(fos);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
