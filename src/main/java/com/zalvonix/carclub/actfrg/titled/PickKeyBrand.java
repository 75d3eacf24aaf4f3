/*
 * Shows a list of key brands, lets a side-bar letter jump the list, and returns the tapped brand
 * to the calling activity. onCreateView binds the list, side bar and letter popup, then
 * prepareList creates the CarBrandAdapter over the shared brands list before asking KeyBrandLoader
 * for data. The loader's callback appends into that same list and refreshes the adapter. A tap
 * serializes the chosen BrandDetail to JSON under "brand", sets RESULT_OK and finishes the host
 * activity.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.adapter.CarBrandAdapter;
import com.zalvonix.carclub.loader.KeyBrandLoader;
import com.zalvonix.carclub.model.bean.BrandDetail;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.PickCarSideBar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PickKeyBrand extends TitleFragment {
	private static final Logger LOG = LoggerFactory.getLogger(PickKeyBrand.class);

	/**
	 * Backing list of the adapter; onDataLoaded adds to this same instance so notifyDataSetChanged
	 * can show the new rows.
	 */
	private List<BrandDetail> brands = new ArrayList<BrandDetail>();
	private CarBrandAdapter brandAdatpter;
	private ListView listView;
	private TextView letterDialog;
	private PickCarSideBar sideBar;
	
	private KeyBrandLoader brandLoader = new KeyBrandLoader();
	
	private ArrayList<BrandDetail> brandList = new ArrayList<BrandDetail>();
	
	private BrandDetail brandInfo; 
	
	@Override
	public int getTitleId() {
		return R.string.pick_cartype;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.car_brand_list, container, false);
		
		listView = (ListView) rootView.findViewById(R.id.car_brand);
		sideBar = (PickCarSideBar) rootView.findViewById(R.id.sidrbar);
        letterDialog = (TextView) rootView.findViewById(R.id.dialog);
        // The side bar displays the touched letter in letterDialog while the user drags.
        sideBar.setTextView(letterDialog);
		
		sideBar.setOnTouchingLetterChangedListener(new PickCarSideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the first row for the touched letter; -1 means no brand starts with it, so
				// the list is left where it is.
				int position = brandAdatpter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		
		// Must run after listView is found, and it assigns the adapter that the side-bar listener
		// and onDataLoaded both use.
		prepareList();
		
		return rootView;
	}
	

	private void prepareList() {
		brandAdatpter = new CarBrandAdapter(act, brands);
		listView.setAdapter(brandAdatpter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(!ListUtil.isEmpty(brandList)){
					brandList.clear();
				}
				brandInfo = (BrandDetail) brandAdatpter.getItem(position);
				Intent intent = new Intent();
				// The whole BrandDetail goes back as a JSON string under "brand", so the caller
				// has to parse it.
				intent.putExtra("brand", JSONObject.toJSONString(brandInfo));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
		}});
		
		loadData();
	}

	
	private void loadData() {
		brandLoader.loadKeyBrand(new KeyBrandLoader.LoadReactor() {
			
			@Override
			public void onLoaded(List<BrandDetail> BrandDetailList) {
				onDataLoaded(BrandDetailList);
			}
		});
	}
	
	/**
	 * Appends rather than replaces, so a second load would add rows; when ListUtil reports an
	 * empty result only a toast is shown and the list is unchanged.
	 */
	protected void onDataLoaded(List<BrandDetail> brandDetailList) {
		if (!ListUtil.isEmpty(brandDetailList)) {
			brands.addAll(brandDetailList);
			brandAdatpter.notifyDataSetChanged();
		} else {
			ToastUtil.show("error");
		}
	}

}
