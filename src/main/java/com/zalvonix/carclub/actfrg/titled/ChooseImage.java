/*
 * Lets the user pick pictures for a post from a grid. The media store is read once in onCreate
 * into images; taps toggle items in chosen, capped at max, and the grid redraws to show the marks.
 * Thumbnails are decoded off the UI thread and set back only if the cell still wants the same
 * path.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.utils.image.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures from which up to EXT_MAX can be chosen. The right button returns
 * the chosen ones as a JSON array of ImageItem under EXT_IMAGES.
 */
public class ChooseImage extends TitleFragment implements NaviRightListener {

	public static final String EXT_TITLE = "title";
	public static final String EXT_MAX = "max";
	public static final String EXT_IMAGES = "images";
	/**
	 * 80dp in pixels, used as the bound for both width and height of each thumbnail.
	 */
	private static final int IMG_SIZE = FormatUtil.pixOfDip(80);

	private final List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Holds the same ImageItem instances as images, in the order they were tapped; that order is
	 * kept in the returned JSON.
	 */
	private final List<ImageItem> chosen = new ArrayList<ImageItem>();
	private String title;
	/**
	 * Stays 0 when no arguments are given, and then every tap only shows the too-many toast.
	 */
	private int max;
	private GridAdapter adapter;

	@Override
	public int rightText() {
		return R.string.complete;
	}

	@Override
	public void onRightClicked(View v) {
		act.setResult(Activity.RESULT_OK, new Intent().putExtra(EXT_IMAGES, JSONObject.toJSONString(chosen)));
		act.finishSelf();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString(EXT_TITLE);
			max = args.getInt(EXT_MAX);
		}
		loadImages();
	}

	/**
	 * The pictures that the media store knows, newest first.
	 */
	private void loadImages() {
		// Runs on the UI thread during onCreate; act is already set by the host by then.
		Cursor c = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the grid empty.
		if (c == null)
			return;
		while (c.moveToNext()) {
			ImageItem item = new ImageItem();
			item.setImagePath(c.getString(0));
			images.add(item);
		}
		c.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_pick_pictures, container, false);
		act.setNaviTitle(title);
		GridView grid = (GridView) rootView.findViewById(R.id.image_grid);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		return rootView;
	}

	/**
	 * Removing is always allowed; adding stops at max. With max 3 and three chosen, tapping a
	 * fourth shows the toast and tapping a chosen one unmarks it.
	 */
	private void toggle(ImageItem item) {
		if (chosen.contains(item))
			chosen.remove(item);
		else if (chosen.size() >= max)
			ToastUtil.show(getString(R.string.img_too_many));
		else
			chosen.add(item);
		adapter.notifyDataSetChanged();
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(act).inflate(R.layout.cell_image_grid, parent, false);
			ImageItem item = images.get(position);
			// Set on every bind, so a recycled cell never keeps the mark of the picture it showed
			// before.
			convertView.findViewById(R.id.isselected).setVisibility(chosen.contains(item) ? View.VISIBLE : View.GONE);
			loadImage((ImageView) convertView.findViewById(R.id.image), item.getImagePath());
			return convertView;
		}
	}

	/**
	 * Decodes on the app's executor. The tag holds the path the view wants now, so a recycled view
	 * drops a late result.
	 */
	private void loadImage(final ImageView iv, final String path) {
		// A rebind of the same picture, as after notifyDataSetChanged, keeps the shown bitmap and
		// starts no new decode.
		if (path.equals(iv.getTag()))
			return;
		iv.setTag(path);
		// Cleared so a recycled cell shows no old picture while the new one decodes.
		iv.setImageBitmap(null);
		app.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = BitmapUtil.decodeSmall(path, IMG_SIZE, IMG_SIZE);
				iv.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(iv.getTag()))
							iv.setImageBitmap(bm);
					}
				});
			}
		});
	}
}
