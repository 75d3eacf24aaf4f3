/*
 * List adapter that shows articles with an image, title and creation time, and opens the article's
 * key in a web screen on tap. getView builds each row once, with a Holder kept in the view tag.
 * bandData then fills the row from newsList at the position and hides the divider on the last row.
 * loadImg starts an image load that is applied only while the row's image view still carries the
 * same URL tag.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.WebFragment;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.model.bean.Article;

import java.util.ArrayList;

public class DiscNewsListAdapter extends BaseAdapter {

	private ArrayList<Article> newsList;
	private Activity act;

	public DiscNewsListAdapter(ArrayList<Article> newsList, Activity act) {
		this.act = act;
		this.newsList = newsList;

	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.cell_dis_news, null);
			holder.header = (ImageView) convertView.findViewById(R.id.cell_dis_news_header);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.cell_dis_news_title);
			holder.time = (TextView) convertView.findViewById(R.id.cell_dis_news_time);
			holder.divider = (TextView) convertView.findViewById(R.id.news_divider);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		bandData(position,holder);
		// Set on every bind so that a recycled row opens the article now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The article key is turned into a string and passed to WebFragment under key_uri.
				bundle.putString("key_uri", newsList.get(position).getKey().toString());
				ActivitySwitcher.startFragment(act,WebFragment.class,bundle);
			}
		});
		return convertView;
	}

	private void bandData(int position, Holder holder) {
		loadImg(holder.header,newsList.get(position).getImage());
		Safer.textNotNull(holder.newsTitle, newsList.get(position).getTitle());
		Safer.textNotNull(holder.time, newsList.get(position).getCreateTime());
		// The last row, for example position 9 of 10, hides its divider with INVISIBLE, which
		// keeps its space so row heights stay equal. Every other row sets it back to VISIBLE,
		// since a recycled view may still be hidden.
		if(position==newsList.size()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
	}

	private void loadImg(final ImageView header, final String url) {
		// Cleared to the stub background; a late image of the article the row showed before is
		// dropped.
		header.setImageDrawable(null);
		header.setTag(url);
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {
			
			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				// A null bitmap keeps the stub background.
				if(bitmap!=null && url.equals(header.getTag())){
					header.setImageBitmap(bitmap);
				}
			}
		});
	}

	class Holder {
		ImageView header;
		TextView newsTitle;
		TextView time;
		TextView divider;
	}

}
