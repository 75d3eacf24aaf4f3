/*
 * Lists car brand names from a list handed in through setData. getView inflates a cell when none
 * is recycled and writes the brand's name into it. A null list counts as empty, and each item id
 * is its position. setData only replaces the reference, so the caller must refresh the adapter to
 * show new data.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.model.bean.BrandDetail;

import java.util.List;

public class CarBrandListAdapter extends BaseAdapter
{

	protected final HcbApp app;
	/**
	 * One field serves every row and is reassigned on each bind and inflate.
	 */
	private TextView brandName;
	protected final Activity act;
	private List<BrandDetail> data;

	public CarBrandListAdapter(Activity act)
	{
		this.act = act;
		this.app = (HcbApp) act.getApplication();
	}

	public void setData(List<BrandDetail> BrandDetailList)
	{
		this.data = BrandDetailList;
	}

	@Override
	public int getCount()
	{
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			convertView = makeItemView();
		}
		bandData(convertView, position);
		return convertView;
	}

	private void bandData(View convertView, int position)
	{
		// 复用的view需要取它自己的文字控件
		brandName = (TextView) convertView.findViewById(R.id.car_select_name);
		// Each BrandDetail needs a non-null name, or toString throws.
		brandName.setText(data.get(position).getName().toString());

	}

	private View makeItemView()
	{
		View view = View.inflate(act, R.layout.car_select_name, null);
		brandName = (TextView) view.findViewById(R.id.car_select_name);
		return view;
	}
}
