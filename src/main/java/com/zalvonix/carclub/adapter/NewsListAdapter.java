/*
 * Shows a paged list of articles, each row holding a picture, a title and a time. makeItemView
 * inflates a row and stores a Holder in its tag, and bandData refills that holder for each
 * position and starts an asynchronous image load. The article's image URL is kept as the view's
 * tag, and a loaded picture is applied only while the tag still equals the value captured when the
 * load started. A row recycled for another article therefore does not receive the earlier
 * article's picture.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Article;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsListAdapter extends PagableAdapter implements View.OnClickListener {

	private static final Logger LOG = LoggerFactory
			.getLogger(NewsListAdapter.class);
	private ArrayList<Article> newsList;

	public NewsListAdapter(Activity act, ArrayList<Article> newsList) {
		super(act);
		this.act = act;
		this.newsList = newsList;
	}

	@Override
	protected int getRealCount() {
		return newsList.size();
	}

	@Override
	protected View makeItemView(int position) {
		Holder holder = new Holder();
		View view = View.inflate(act, R.layout.cell_dis_news, null);

		holder.header = (ImageView) view.findViewById(R.id.cell_dis_news_header);
		holder.newsTitle = (TextView) view.findViewById(R.id.cell_dis_news_title);
		holder.time = (TextView) view.findViewById(R.id.cell_dis_news_time);
		holder.divider = (TextView) view.findViewById(R.id.news_divider);

		holder.pos = position;
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bandData(int position, View convertView, ViewGroup parent) {
		Holder holder = (Holder) convertView.getTag();
		// The tag is the comparison key that loadImg captures, so it must be set before the load
		// starts.
		holder.header.setTag(newsList.get(position).getImage());
		// The previous article's picture is cleared, showing the stub background until the load.
		holder.header.setImageDrawable(null);
		loadImg(holder.header, newsList.get(position).getImage());
		Safer.textNotNull(holder.newsTitle, newsList.get(position).getTitle());
		Log.d("tag","newsTitle" + newsList.get(position).getTitle() + " " + position);
		Safer.textNotNull(holder.time, newsList.get(position).getCreateTime());
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class Holder {
		ImageView header;
		TextView newsTitle;
		TextView time;
		TextView divider;
		int pos;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Hides the parent's act field; the constructor sets this one, and makeItemView inflates rows
	 * with it.
	 */
	private Activity act;

	/**
	 * Captures the tag at call time and applies the bitmap only if it is non-null and the tag is
	 * unchanged; each call creates a new ImageLoader.
	 */
	private void loadImg(final ImageView header, String url) {
		final Object tag = header.getTag();
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				if (bitmap != null) {
					if (tag.equals(header.getTag())) {
						header.setImageBitmap(bitmap);
					}
				}
			}
		});
	}
}
