/*
 * Adapter for a horizontal strip of picked images, each with a delete button. Each cell shows the
 * item's thumbnail path, or its full image path when there is no thumbnail. The picture is decoded
 * small on the app's shared executor and posted back to the view. A tap on delete forwards the row
 * position to the registered DelImageListencer. The adapter reads the caller's list directly.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.image.ImageItem;
import com.zalvonix.carclub.widget.hlv.AbsHListView;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class AddImgAdapter extends BaseAdapter
{
	// 图片边长
	private final static int IMG_SIZE = FormatUtil.pixOfDip(80);
	// 表格间距
	private final static int CELL_SPACE = FormatUtil.pixOfDip(95);
	/**
	 * This is the caller's own list, not a copy. getCount treats null as empty.
	 */
	private List<ImageItem> imgItems;
	private final Activity act;
	private DelImageListencer delImageListencer;
	private final ExecutorService exeService;

	public void setDelImageListencer(DelImageListencer delImageListencer)
	{
		this.delImageListencer = delImageListencer;
	}

	public AddImgAdapter(Activity act, List<ImageItem> imgList)
	{
		this.act = act;
		this.imgItems = imgList;
		// The activity's application must be an HcbApp for this cast to succeed.
		this.exeService = ((HcbApp) act.getApplication()).getExecutorService();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(act).inflate(R.layout.add_image_hlv, null);
			// New cells are sized to the 95dp CELL_SPACE square, while images decode at the 80dp
			// IMG_SIZE.
			convertView.setLayoutParams(new AbsHListView.LayoutParams(CELL_SPACE, CELL_SPACE));
		}

		ImageItem imgData = imgItems.get(position);
		String url = imgData.getThumbnailPath();
		// A null thumbnail path falls back to the image path. If both are null, loadImage does
		// nothing.
		if (url == null)
		{
			url = imgData.getImagePath();
		}
		loadImage((ImageView) convertView.findViewById(R.id.image), url);
		// A fresh listener is attached on every bind, so the captured position always matches the
		// row just bound.
		convertView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				delImage(position);
			}
		});
		return convertView;
	}

	protected void delImage(int position)
	{
		// setDelImageListencer must have been called before any delete tap reaches this line.
		delImageListencer.delImageAtPostion(position);
	}

	/**
	 * 加载图片
	 * 
	 * @param iv
	 * @param string
	 *            地址
	 */
	private void loadImage(final ImageView iv, final String string)
	{
		if (string != null)
		{
			// The tag records which path this view is waiting for. setImageBitmap compares against
			// it, so a recycled view ignores a bitmap decoded for an earlier row.
			iv.setTag(string);
			exeService.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// Decoding runs on the shared executor, off the UI thread.
					final Bitmap bm = BitmapUtil.decodeSmall(string, IMG_SIZE, IMG_SIZE);
					setImageBitmap(iv, string, bm);
				}
			});
		}
	}

	/**
	 * 设置显示图片.
	 */
	private void setImageBitmap(final ImageView iv, final String string, final Bitmap bm)
	{
		// post hands the bitmap back to the UI thread that owns the view.
		iv.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (string.equals(iv.getTag()))
				{
					iv.setImageBitmap(bm);
				}
			}
		});
	}

	@Override
	public int getCount()
	{

		return imgItems != null ? imgItems.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public interface DelImageListencer
	{
		public void delImageAtPostion(int postion);
	}

}
