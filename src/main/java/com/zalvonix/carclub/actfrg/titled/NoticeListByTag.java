/*
 * Shows a list of notices filtered by one tag, city or brand name. The list lives in a child
 * fragment placed into a holder view of this fragment's layout. The name and its kind come from
 * the fragment arguments and are read when the title is requested, and onCreateView then hands
 * both to a new NoticesOfTag. A search box supplied by the host is fed the app's known tag names,
 * and picking one swaps in a fresh NoticesOfTag for that tag.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.actfrg.NoticesOfTag;
import com.zalvonix.carclub.actlink.ActionNaviRigtListener;
import com.zalvonix.carclub.actlink.NaviLeftListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.model.bean.Tag;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeListByTag extends TitledActionFrg implements
		ActionNaviRigtListener, NaviLeftListener {

	private static final Logger LOG = LoggerFactory
			.getLogger(NoticeListByTag.class);
	/**
	 * Argument keys that getNoticeFromBundle checks in the order tag, city, brand, taking the
	 * first one that holds a string.
	 */
	public static final String KEY_TAG_NOTICE = "key_tag_notice";
	public static final String KEY_CITY_NOTICE = "key_city_notice";
	public static final String KEY_BRAND_NOTICE = "key_brand_notice";

	private FragmentManager fragmentManager;
	private ArrayAdapter<String> adapter;
	private NoticesOfTag noticeOfTag;
	private List<Tag> tagList;
	/**
	 * Names of tagList in the same order, built once in onCreate and used as the search box's
	 * suggestions.
	 */
	private ArrayList<String> tagNameList;
	private String tagName;
	private String type;

	@Override
	public boolean onLeftClicked() {
		ActivitySwitcher.start(act, MainActivity.class);
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		tagList = new ArrayList<Tag>();
		tagNameList = new ArrayList<String>();
		// A null list from the tag manager leaves both lists empty, so the search box then
		// suggests nothing.
		if (HcbApp.getSelf().getTagManager().getTagList() != null) {
			tagList.addAll(HcbApp.getSelf().getTagManager().getTagList());
		}
		for (int i = 0; i < tagList.size(); i++) {
			tagNameList.add(tagList.get(i).getTagName());
		}

		// Kept for the child-fragment transactions in onCreateView and in the search box's item
		// listener.
		fragmentManager = getFragmentManager();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// tagName and type are set only by getNoticeFromBundle, reached through getTitleName, so
		// the child fragment gets whatever those fields hold when the view is built.
		rootView = inflater.inflate(R.layout.notice_list_by_tag, container,
				false);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		noticeOfTag = new NoticesOfTag(tagName, type);
		transaction.replace(R.id.notice_list_by_tag_holder, noticeOfTag);
		transaction.commit();
		return rootView;
	}

	private void getNoticeFromBundle(Bundle arg) {
		// If both the tag and city keys are present, the tag wins. Arguments with none of the keys
		// leave tagName and type as they were.
		if (arg != null) {
			if (arg.getString(KEY_TAG_NOTICE) != null) {
				tagName = arg.getString(KEY_TAG_NOTICE);
				type = "tag";
			} else if (arg.getString(KEY_CITY_NOTICE) != null) {
				tagName = arg.getString(KEY_CITY_NOTICE);
				type = "city";
			} else if (arg.getString(KEY_BRAND_NOTICE) != null) {
				tagName = arg.getString(KEY_BRAND_NOTICE);
				type = "brand";
			}
			LoggerUtil.t(LOG, "init notice-detail-page with notice:{}", tagName);
		}
	}

	@Override
	public String getTitleName() {
		// The arguments must hold one of the three keys, otherwise type stays null here. Example:
		// KEY_TAG_NOTICE "SUV" gives the title "#SUV#", while KEY_CITY_NOTICE "Shanghai" gives
		// "Shanghai".
		getNoticeFromBundle(getArguments());
		return type.equals("tag") ? "#" + tagName + "#" : tagName;
	}

	@Override
	public int rightText() {
		return 0;
	}

	@Override
	public void onRightClicked(View v,final AutoCompleteTextView searchWords,
			boolean showTagList) {
		// A new adapter over the same name list is built on every right click, and the item
		// listener below reads the chosen name from it.
		adapter = new ArrayAdapter<String>(act, R.layout.pick_tag_list_item,
				tagNameList);
		searchWords.setAdapter(adapter);

		if (showTagList) {
			searchWords.showDropDown();
		}
		searchWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ToastUtil.show("" + adapter.getItem(position));

				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				// The chosen suggestion always opens as a "tag" list, whatever type the page
				// started with. The search text is then cleared and the host refreshes its
				// buttons.
				noticeOfTag = new NoticesOfTag(adapter.getItem(position)
						.toString(), "tag");
				transaction.replace(R.id.notice_list_by_tag_holder, noticeOfTag);
				transaction.commit();
				searchWords.setText("");
				act.refreshBtn();
			}
		});

	}

}
