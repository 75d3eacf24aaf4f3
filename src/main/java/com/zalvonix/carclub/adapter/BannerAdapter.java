/*
 * Abstract base for banner lists. Subclasses supply the count, plus the title and image URL for
 * each position. getView reuses cells through a Holder kept on the view's tag and fills them from
 * those two methods. Images arrive asynchronously from an ImageLoader and are applied only while
 * the view is still bound to the same URL. onVisibleChange is left empty here.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.utils.StringUtil;

public abstract class BannerAdapter extends BaseAdapter implements VisibleListener
{
	protected final Activity act;
	protected final ImageLoader imgLoader;

	public BannerAdapter(Activity act)
	{
		this.act = act;
		imgLoader = new ImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			convertView = View.inflate(parent.getContext(), R.layout.cell_banner, null);
			Holder h = new Holder();
			h.image = (ImageView) convertView.findViewById(R.id.banner_image);
			h.txtTitle = (TextView) convertView.findViewById(R.id.banner_text);
			// The holder is kept on the view tag, so recycled cells skip the findViewById lookups.
			convertView.setTag(h);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.txtTitle.setText(getText(position));
		loadImageForView(holder.image, getImgUrl(position));
		return convertView;
	}

	protected void loadImageForView(final ImageView iv, final String url)
	{
		// A null or empty URL leaves the ImageView as it was.
		if (!StringUtil.isEmpty(url))
		{
			iv.setTag(url);
			imgLoader.load(url, new ImageLoader.BitmapReactor()
			{
				@Override
				public void onResult(Bitmap bitmap) throws Exception
				{
					// The bitmap is applied only while the view's tag still equals this URL. If
					// the view was recycled for another row, the stale result is dropped.
					if (url.equals(iv.getTag()))
					{
						iv.setImageBitmap(bitmap);
					}
				}
			});
		}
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

	@Override
	public void onVisibleChange(boolean visible)
	{

	}

	protected abstract String getImgUrl(int position);

	protected abstract String getText(int position);

	protected class Holder
	{
		ImageView image;
		TextView txtTitle;
		int position;
	}
}
