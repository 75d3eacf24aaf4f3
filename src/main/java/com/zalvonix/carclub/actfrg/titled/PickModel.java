/*
 * Lists car models for one brand and returns the tapped model's name to the calling activity.
 * onCreate reads the brand string from the arguments, onCreateView inflates a bare ListView and
 * prepareList wires the CarModelAdapter before loadData queries CarModelLoader. Loaded rows are
 * appended to the adapter's backing list. A tap puts the model name under "model", sets RESULT_OK
 * and finishes the host activity.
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

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.adapter.CarModelAdapter;
import com.zalvonix.carclub.loader.CarModelLoader;
import com.zalvonix.carclub.model.bean.ModelDetail;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PickModel extends TitleFragment {
	private static final Logger LOG = LoggerFactory.getLogger(PickModel.class);
	
	private String brandInfo;
	private List<ModelDetail> models = new ArrayList<ModelDetail>();
	private CarModelAdapter modelAdapter;
	private String model;
	private final String type = "model";
	private ListView listView;
	
	private CarModelLoader modelLoader = new CarModelLoader();
	
	@Override
	public int getTitleId() {
		return R.string.pick_cartype;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments, since readDataFromBundle calls getString on
		// the bundle without a null check.
		readDataFromBundle(getArguments());
	}

	private void readDataFromBundle(Bundle data) {
		brandInfo = data.getString("brandInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root view is the ListView itself, so it also serves as rootView.
		listView = (ListView)inflater.inflate(R.layout.car_model_list, container, false);
		rootView = listView;
		
		prepareList();
		
		return rootView;
	}


	private void prepareList() {
		modelAdapter = new CarModelAdapter(act, models);
		listView.setAdapter(modelAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only the model name is returned, not the whole ModelDetail.
				model = ((ModelDetail) modelAdapter.getItem(position)).getModelName();
				Intent intent = new Intent();
				intent.putExtra("model", model);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
		}});
		
		loadData();
	}

	
	private void loadData() {
		// The brand string from the arguments is sent together with the fixed type "model".
		modelLoader.load(brandInfo, type, new CarModelLoader.LoadReactor() {
			
			@Override
			public void onLoaded(List<ModelDetail> modelDetail) {
				LoggerUtil.d(LOG, "got data. ", modelDetail.size());
				onDataLoaded(modelDetail);
			}
		});
	}

	
	/**
	 * When ListUtil reports the result empty, only an "error" toast is shown and the list keeps
	 * its previous rows.
	 */
	private void onDataLoaded(List<ModelDetail> modelDetail) {
		if (!ListUtil.isEmpty(modelDetail)) {
			models.addAll(modelDetail);
			modelAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.show("error");
		}
	}
}
