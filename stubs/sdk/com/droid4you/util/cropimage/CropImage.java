// Stand-in for com.droid4you.util.cropimage.CropImage (an outside image cropping library): an
// Activity that cuts the middle of the picture at extra "input" (a file path) to the aspect of
// "outputX" x "outputY", scales it to that size, shows it, and on confirm writes it as JPEG to the
// file Uri in "output" and finishes with RESULT_OK. Back leaves with RESULT_CANCELED.
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvonix.carclub.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cropimage);
		cropped = crop(getIntent().getStringExtra("input"), getIntent().getIntExtra("outputX", 0),
				getIntent().getIntExtra("outputY", 0));
		if (cropped == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Returns null when the file cannot be decoded or a size is not above zero.
	 */
	static Bitmap crop(String path, int outW, int outH) {
		if (path == null || outW <= 0 || outH <= 0)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Decodes at a power of two below the full size that still covers the output.
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= outW && opts.outHeight / (sample * 2) >= outH)
			sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(path, opts);
		if (src == null)
			return null;
		int w = src.getWidth(), h = src.getHeight();
		// The largest middle part with the asked aspect.
		int cw = w, ch = (int) ((long) w * outH / outW);
		if (ch > h) {
			ch = h;
			cw = (int) ((long) h * outW / outH);
		}
		// The crop is always the centred part, with no box the user can move or resize, unlike the
		// library's CropImage, where the crop rectangle can be dragged before saving.
		Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
		return Bitmap.createScaledBitmap(part, outW, outH, true);
	}

	private void save() {
		Uri output = getIntent().getParcelableExtra("output");
		OutputStream out = null;
		try {
			out = new FileOutputStream(output.getPath());
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			setResult(RESULT_OK);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
		finish();
	}
}
