/*
 * Lets the user pick a tag from the app's tag list or type a new one, and returns the choice to
 * the calling activity. onCreate copies the tag names, and onCreateView binds them to a list and
 * wires a search box that narrows the list as the user types. Tapping a row or the right
 * navigation button goes through submitInfo. It packs the chosen names and any typed text as a
 * JSON array under the "tag" extra, sets RESULT_OK and finishes the activity.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.model.bean.Tag;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagListShow extends TitleFragment implements NaviRightListener {

	private static final Logger LOG = LoggerFactory.getLogger(TagListShow.class);

	private List<Tag> tagList;
	private ArrayList<String> tagNameList;
	private EditText editBox;
	private TextView vEmpty;
	private ListView listResult;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> tagFiltered;
	private ArrayList<String> tagSelected;
	@Override
	public int getTitleId() { return R.string.pick_tag; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists are filled before super.onCreate, so they exist before any view code runs; a
		// null tag list from the manager just leaves them empty.
		tagList = new ArrayList<Tag>();
		tagNameList = new ArrayList<String>();
		tagSelected = new ArrayList<String>();
		if(HcbApp.getSelf().getTagManager().getTagList() != null) tagList.addAll(HcbApp.getSelf().getTagManager().getTagList());
		for(int i=0; i<tagList.size(); i++) {
			tagNameList.add(tagList.get(i).getTagName());
		}
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_pick_group, container, false);
		editBox = (EditText) rootView.findViewById(R.id.pick_group_search_edit);
		findResultViews();
		prepareList();
		initSearchBar();
		return rootView;
	}


	private void prepareList(){

		// The adapter is backed by tagNameList itself, so adapter.clear() in the search watcher
		// empties that list too; filtering therefore always rebuilds from tagList.
		adapter = new ArrayAdapter<String>(act, R.layout.pick_tag_list_item, tagNameList);
		listResult.setAdapter(adapter);

		listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap adds the name and submits at once, so one tap returns one tag plus any
				// typed text.
				tagSelected.add(adapter.getItem(position).toString());
				submitInfo(tagSelected);
			}
		});
	}

	protected void submitInfo(ArrayList<String> tagSelected) {
		// With nothing picked and an empty box, a toast is shown and the screen stays open.
		if(ListUtil.isEmpty(tagSelected) && (editBox.getText() == null || editBox.getText().length() == 0)){
			ToastUtil.show("没有选择任何内容");
		}else{
			// Typed text is appended as an extra tag: tapping "SUV" with "red" in the box returns
			// ["SUV","red"].
			if(editBox.getText()!= null && editBox.getText().length() > 0)tagSelected.add(editBox.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("tag", JSONObject.toJSONString(tagSelected));
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}


	}

	private void initSearchBar() {
		editBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<String> TagListByCut = new ArrayList<String>();
				for(int i=0; i<tagList.size(); i++) {
					// Case-sensitive substring match; an empty box matches every name because
					// indexOf("") is 0, so clearing the text restores the full list.
					if( tagList.get(i).getTagName().indexOf(s.toString()) != -1 ){
						TagListByCut.add(tagList.get(i).getTagName());
					}

				}
				adapter.clear();
				adapter.addAll(TagListByCut);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void findResultViews() {
		vEmpty = (TextView) rootView.findViewById(R.id.pick_group_search_empty);
		listResult = (ListView) rootView.findViewById(R.id.pick_group_search_list);
		vEmpty.setVisibility(View.GONE);
	}


	@Override
	public int rightText() {
		return R.string.complete;
	}

	@Override
	public void onRightClicked(View v) {
		// Submits whatever has been selected so far, which lets typed text alone be returned.
		if(tagSelected != null)
			submitInfo(tagSelected);
	}
}
