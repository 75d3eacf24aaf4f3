/*
 * Lists the models of one brand, one model name per row, reusing recycled rows. The models list
 * must not be null, since getCount reads its size directly.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.model.bean.ModelDetail;

import java.util.List;

/**
 * The models of one brand, one name a row.
 */
public class CarModelAdapter extends BaseAdapter {

	private final Activity act;
	private final List<ModelDetail> models;

	public CarModelAdapter(Activity act, List<ModelDetail> models) {
		this.act = act;
		this.models = models;
	}

	/**
	 * Positions serve as item ids.
	 */
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(act, R.layout.car_select_name, null);
		((TextView) convertView.findViewById(R.id.car_select_name)).setText(models.get(position).getModelName());
		return convertView;
	}
}
