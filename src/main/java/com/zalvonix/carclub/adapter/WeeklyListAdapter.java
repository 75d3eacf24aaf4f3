/*
 * Shows a paged list of articles, each row with a header image and a title. The adapter reads the
 * caller's list directly, so appending to that list and calling onDataChange grows the rows.
 * bandData tags each image with its url before the async load, so a late bitmap only lands on the
 * row it was meant for.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Article;

import java.util.ArrayList;

public class WeeklyListAdapter extends PagableAdapter implements
		View.OnClickListener {

	private ArrayList<Article> weeklyList;

	private Activity act;

	protected CustomBitmap customBitmap;

	public WeeklyListAdapter(Activity act, ArrayList<Article> weeklyList) {
		super(act);
		this.act = act;
		this.weeklyList = weeklyList;
		customBitmap = HcbApp.getSelf().getCustomBitmap();
	}

	@Override
	public Object getItem(int position) {
		return weeklyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class Holder {
		ImageView header;
		TextView newsTitle;
		TextView time;
		int position;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getRealCount() {
		return weeklyList.size();
	}

	@Override
	protected View makeItemView(int position) {
		Holder holder = new Holder();
		View item = View.inflate(act, R.layout.weekly_list_item, null);
		holder.header = (ImageView) item.findViewById(R.id.week_report_image);
		holder.newsTitle = (TextView) item
				.findViewById(R.id.cell_week_report_title);
		item.setTag(holder);
		return item;
	}

	@Override
	protected void bandData(int position, View convertView, ViewGroup parent) {
		Holder holder = (Holder) convertView.getTag();
		holder.header.setTag(weeklyList.get(position).getImage());
		// Clearing the image first keeps a recycled row from showing the previous article's
		// picture while this one loads.
		holder.header.setImageDrawable(null);
		loadImg(holder.header, weeklyList.get(position).getImage());
		Safer.textNotNull(holder.newsTitle, weeklyList.get(position).getTitle());

	}

	private void loadImg(final ImageView header, String url) {

		// Reads the tag set just before this call, so bandData must set the tag before calling
		// loadImg.
		final Object tag = header.getTag();

		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bmp) throws Exception {
				// skip if the view has been recycled for another article
				if (bmp != null) {
					// A recycled row carries a newer tag, so in that case this bitmap is dropped.
					if (tag.equals(header.getTag())) {
						header.setImageBitmap(bmp);
					}
				}

			}
		});

	}

}
