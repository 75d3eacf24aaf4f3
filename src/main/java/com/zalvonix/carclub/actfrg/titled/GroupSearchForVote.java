/*
 * Lets the user pick groups for a vote: it pages through all groups until a keyword is searched,
 * then pages through the search results, and the right bar button returns the picked groups to the
 * calling activity as JSON. Both loaders feed showResult, which builds a new PickGroupListAdapter
 * when curPage is 0 and otherwise reuses the one on the ListView, and addListData then advances
 * curPage. curWord, curPage and searchLoader are shared state: a null curWord means all-groups
 * mode, and the adapter's more-loader callback doLoad uses them to fetch the next page of the
 * current mode.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.Constants;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.adapter.PickGroupListAdapter;
import com.zalvonix.carclub.loader.GroupListLoader;
import com.zalvonix.carclub.loader.GroupSearchLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class: GroupSearchForVote <br>
 * Description: 用于投票选择群组的搜索结果页
 */
public class GroupSearchForVote extends TitleFragment implements NaviRightListener, PagableAdapter.MoreLoader {
	private static final Logger LOG = LoggerFactory.getLogger(GroupSearchForVote.class);

	/**
	 * Argument key for a JSON array of Group objects, parsed into groupList when the fragment is
	 * created.
	 */
	public static final String GID_LIST = "gidList";
	private String curWord = null; // 搜索关键词
	/**
	 * Next page to request; each new keyword resets it to 0, and 0 makes showResult build a new
	 * adapter.
	 */
	private int curPage; // 当前页
	private ArrayList<Group> groupList;
	private PickGroupListAdapter adapter;
	private EditText editBox;
	private Button btnSearch;
	private View vResult;
	private TextView vEmpty;
	private InputMethodManager imm;
	private GroupSearchLoader searchLoader;
	private ListView listResult;

	@Override
	public void doLoad() {
		// Fetches page curPage for curWord, or of all groups before any keyword. addListData has
		// already advanced curPage after the last non-empty page, so this asks for the next page.
		if (curWord == null) {
			showAllGroup();
		} else {
			goSearch();
		}
	}

	@Override
	public int rightText() {
		return R.string.complete;
	}

	/**
	 * groupList is refilled from the adapter's chosen groups and sent back as a fastjson string
	 * under the "groupList" extra with RESULT_OK, and then the host activity is finished.
	 */
	@Override
	public void onRightClicked(View v) {
		if (groupList != null) {
			groupList.clear();
		}
		groupList.addAll(adapter.getChoseGroupList());

		// 返回前一页,并把数据传回
		Intent intent = new Intent();
		intent.putExtra("groupList", JSONObject.toJSONString(groupList));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public int getTitleId() {
		return R.string.pick_group;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupList = new ArrayList<Group>();
		getParamFromBundle(getArguments());
	}

	/**
	 * When the argument is missing or parses to null, groupList stays empty.
	 */
	private void getParamFromBundle(Bundle arguments) {
		if (arguments != null && JSONObject.parseArray(arguments.getString(GID_LIST), Group.class) != null) {
			groupList.addAll(JSONObject.parseArray(arguments.getString(GID_LIST), Group.class));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_pick_group, container, false);
		findResultViews();
		showAllGroup(); // 首次进入,显示所有群
		initSearchBar();
		return rootView;
	}

	/**
	 * 显示所有群:作为默认情况
	 */
	private void showAllGroup() {
		// On first entry curPage is 0, so the reply builds the adapter; later calls come from
		// doLoad with the advanced page.
		new GroupListLoader().load(GroupListLoader.GroupListType.undefined, curPage, new GroupListLoader.LoadReactor() {
			@Override
			public void onLoaded(List<Group> newGroupList) {
				// Dropped once a keyword search has started.
				if (curWord == null) {
					showResult(newGroupList, Src.WORD, groupList);
				}
			}
		});
	}

	/**
	 * 查找列表的视图
	 */
	private void findResultViews() {
		vResult = rootView.findViewById(R.id.pick_group_search_result);
		vEmpty = (TextView) rootView.findViewById(R.id.pick_group_search_empty);
		listResult = (ListView) rootView.findViewById(R.id.pick_group_search_list);
	}

	/**
	 * 初始化搜索框
	 */
	private void initSearchBar() {
		editBox = (EditText) rootView.findViewById(R.id.pick_group_search_edit);
		btnSearch = (Button) rootView.findViewById(R.id.pick_group_search_btn);
		editBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter triggers, so one press starts one search rather than
				// two; returning false leaves the key to the EditText's normal handling.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
					preSearch();
				}
				return false;
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preSearch();
			}
		});
	}

	protected void preSearch() {
		final String keyword = editBox.getText().toString();
		if (StringUtil.isEmpty(keyword)) {
			ToastUtil.show("请输入关键字");
		} else {
			// The emptiness check sees the raw text but the stored word is trimmed, and search
			// replies are matched against this trimmed form.
			curWord = keyword.trim();
			curPage = 0;
			// A new keyword supersedes any pending search or page load.
			searchLoader = null;
			hideKeyBoard(); // 搜索前收起键盘
			goSearch(); // 执行搜索工作
		}
	}

	/**
	 * 执行搜索工作
	 */
	private void goSearch() {
		LoggerUtil.t(LOG, "search groups with word:{}", curWord);
		// Only one search runs at a time. While searchLoader is set, further calls are ignored
		// until the reply clears it; preSearch clears it to start a new keyword at once.
		if (searchLoader == null) {
			final GroupSearchLoader loader = searchLoader = new GroupSearchLoader();
			searchLoader.load(curWord, curPage, new GroupSearchLoader.LoadReactor() {
				@Override
				public void onLoaded(String key, List<Group> groupList) {
					// A reply to a search that a newer one replaced is dropped and leaves the
					// newer loader in place.
					if (loader != searchLoader) {
						return;
					}
					// A reply whose key differs from the current word is not shown but still frees
					// searchLoader.
					if (key.equals(curWord)) {
						showResult(groupList, Src.WORD, GroupSearchForVote.this.groupList);
					}
					searchLoader = null;
				}
			});
		}
	}

	/**
	 * 显示搜索的结果列表
	 */
	protected void showResult(List<Group> list, Src src, ArrayList<Group> groupList) {
		// A fresh listing gets a new adapter bound to the ListView and given the fragment's
		// groupList; later pages reuse the adapter already on the list.
		if (curPage == 0) {
			vResult.setVisibility(View.VISIBLE);
			adapter = new PickGroupListAdapter(act, groupList);
			adapter.setMoreLoader(this);
			adapter.setPageSize(Constants.PAGE_SIZE_GROUP);
			adapter.setListView(listResult);
			listResult.setAdapter(adapter);
		} else {
			adapter = (PickGroupListAdapter) listResult.getAdapter();
		}
		addListData(adapter, list);
	}

	/**
	 * Class: Src <br>
	 * Description: 表示搜索结果的来源(关键字\选择类别)
	 */
	enum Src {
		TYPE, // 类别
		WORD // 关键词
	}

	/**
	 * Null marks a load error; empty marks the end and shows the empty view only if the adapter
	 * holds no rows; a non-empty page hides that view, advances curPage and appends. Example:
	 * replies of 20, 20 and then 0 groups leave curPage at 2, and since the adapter is not empty
	 * the empty view stays hidden.
	 */
	public void addListData(PickGroupListAdapter adapter, List<Group> list) {
		if (list == null) {
			adapter.setLoadError();
		} else if (list.size() == 0) {
			adapter.setNoMore();
			if (adapter.getRealCount() == 0) {
				showEmpty();
			}
		} else {
			hideEmpty();
			curPage++;
			adapter.addData(list);
		}
		adapter.onDataChange();
	}

	private void hideEmpty() {
		vEmpty.setVisibility(View.GONE);
	}

	private void showEmpty() {
		vEmpty.setVisibility(View.VISIBLE);
	}

	private void hideKeyBoard() {
		// The input manager is looked up once and cached; hiding is skipped when it reports
		// inactive.
		if (imm == null) {
			imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editBox.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
