/*
 * Picks a street, either from the device location, from typed text or from a list of nearby
 * suggestions, and returns it to the calling activity. onCreate builds the Locator, and
 * onCreateView starts a location request whose street becomes the text box hint and whose city
 * code scopes later searches. Each edit of the text box runs a nearby search that refills the
 * adapter-backed suggestion list. Every path ends in submitInfo, which returns the string under
 * "street" with RESULT_OK and finishes the activity.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.Locator;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PickStreet extends TitleFragment {

	
	private Locator cityLocator ;
	/**
	 * locationInfo holds the located street and ciytCode the city code from the same fix; ciytCode
	 * stays null until the location callback succeeds, and searches made before that pass null.
	 */
	private String locationInfo, ciytCode;
	protected EditText locationEditText;
	protected Button locatorInfoSubmit, manualInfoSubmit;
	protected ListView nearbyListView;
	private List<String> nearbyList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	
	@Override
	public int getTitleId() {
		return R.string.pick_city;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityLocator = new Locator(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pick_street, container, false);
		locationEditText = (EditText)rootView.findViewById(R.id.pick_street_editText);
		nearbyListView = (ListView)rootView.findViewById(R.id.nearby_listView);
		manualInfoSubmit = (Button)rootView.findViewById(R.id.use_manual_info_button);
		
		cityLocator.getLocation(new Locator.LocatorListener() {
			
			@Override
			public void onLocation(AMapLocation amapLocation) {
				// A null location shows a failure toast and leaves the hint and city code unset.
				if (amapLocation != null) {
					// 定位成功回调信息，设置相关消息
					locationInfo = amapLocation.getStreet();
					locationEditText.setHint(locationInfo);
					ciytCode = amapLocation.getCityCode();
					
				} else {
					ToastUtil.show("定位失败");
				}
			}
		});
		
		locationEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Every change to the text, including deleting it, starts a new search with the
				// full current text and the stored city code.
				cityLocator.getNearby(editable.toString(), ciytCode, new Locator.SearchListener() {
					
					@Override
					public void onResult(List<String> result) {
						// The adapter's own list is cleared and refilled in place; a null result
						// counts as empty.
						nearbyList.clear();
						if(result !=null)
							nearbyList.addAll(result);
						if (!nearbyList.isEmpty()) {
							adapter.notifyDataSetChanged();
						}
						else {
							// The adapter is notified here too, so rows from an earlier search
							// disappear before the failure toast.
							adapter.notifyDataSetChanged();
							ToastUtil.show("定位失败，请重试");
						}
					}
				});
			}
		});
		
		// Creates the adapter before the user can type, so onResult always has an adapter to
		// notify.
		prepareList();
		
		manualInfoSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty text box falls back to the hint, which holds the located street once a
				// location has arrived.
				if(StringUtil.isEmpty(locationEditText.getText().toString())){
					submitInfo(locationEditText.getHint().toString());
				}else{
					submitInfo(locationEditText.getText().toString());
				}
					
			}
		});
		
		return rootView;
	}
	
	private void prepareList() {
		adapter = new ArrayAdapter<String>(act, R.layout.pick_street_item, nearbyList);
		nearbyListView.setAdapter(adapter);
		nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A tapped suggestion is returned exactly as the search gave it.
				submitInfo(adapter.getItem(position).toString());
				
			}
		});
	}
	
	private void submitInfo(String locationInfo){
		Intent i = new Intent();
		i.putExtra("street", locationInfo);
		getActivity().setResult(Activity.RESULT_OK, i);
		getActivity().finish();
	}
	
	
}
