/*
 * Finds groups either by a typed keyword or by tapping one of eight preset categories in a grid,
 * then shows the results in a paged list that replaces the grid. Both paths share curPage and the
 * result list. Starting one clears the other's key, so once a search begins only one of curWord
 * and curType is set. A reply for page 0 builds a fresh adapter whose MyMoreLoader asks for
 * further pages along the same path, and later replies append to that adapter. While results show,
 * notice created or deleted events rerun the current search from page 0, and the left title button
 * returns to the grid.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.Constants;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviLeftListener;
import com.zalvonix.carclub.adapter.GroupListAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.loader.GroupListLoader;
import com.zalvonix.carclub.loader.GroupSearchLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupSearch extends TitleFragment implements NaviLeftListener, 
		EventCenter.EventListener {
	private static final Logger LOG = LoggerFactory.getLogger(GroupSearch.class);
	/**
	 * Grid cells in display order. Each entry pairs a label and an icon with the list type that a
	 * tap on that cell loads.
	 */
	private static final HotWord[] hotWords = {
		new HotWord(R.string.car_friends, R.drawable.sgrid_car, GroupListLoader.GroupListType.car),
		new HotWord(R.string.nearby, R.drawable.sgrid_nearby, GroupListLoader.GroupListType.nearby),
		new HotWord(R.string.samecity, R.drawable.sgrid_city, GroupListLoader.GroupListType.city),
		new HotWord(R.string.trade, R.drawable.sgrid_trade, GroupListLoader.GroupListType.trade),
		new HotWord(R.string.popular, R.drawable.sgrid_popular, GroupListLoader.GroupListType.popularity),
		new HotWord(R.string.active, R.drawable.sgrid_active, GroupListLoader.GroupListType.activity),
		new HotWord(R.string.quality, R.drawable.sgrid_quality, GroupListLoader.GroupListType.quality),
		new HotWord(R.string.reinforce, R.drawable.sgrid_reinforce, GroupListLoader.GroupListType.reinforce)
	};
	
	private InputMethodManager imm;
	private EditText editBox;
	private Button btnSearch;
	private View vResult;
	private GridView gridHot;
	private TextView vEmpty;
	private ListView listResult;
	/**
	 * Keyword of the current text search, or null while a type search is current.
	 */
	private String curWord = null;
	private GroupListLoader.GroupListType curType = null;
	/**
	 * Page to request next. A value of 0 means the next reply starts a new result list.
	 */
	private int curPage;
	private GroupListLoader listLoader;
	private GroupSearchLoader searchLoader;
	private EventCenter eventCenter;
	
	@Override
	public int getTitleId() {
		return R.string.search;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventCenter = HcbApp.getSelf().getEventCenter(); 
		// Registered here and unregistered in onDestroy, so events reach this page for as long as
		// it exists.
		eventCenter.registEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
		eventCenter.registEvent(this, EventCenter.EventType.EVT_NOTICE_DELETED);
		listLoader = new GroupListLoader();
		searchLoader = new GroupSearchLoader();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_NOTICE_CREATED);
		eventCenter.unregistEvent(this, EventCenter.EventType.EVT_NOTICE_DELETED);
	}

	@Override
	public void onEvent(EventCenter.HcbEvent e) {
		if((EventCenter.EventType.EVT_NOTICE_CREATED == e.type || 
				EventCenter.EventType.EVT_NOTICE_DELETED == e.type) && 
				vResult.getVisibility() == View.VISIBLE) {
			curPage = 0;
			// The type search is checked first, although only one of the two keys is set once any
			// search has run.
			if(curType != null) {
				goSearchType();
			} else if(curWord != null) {
				goSearch();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_group_search, container, false);
		
		findResultViews();
		initSearchBar();
		initGrid();
		
		return rootView;
	}

	private void findResultViews() {
		vResult = rootView.findViewById(R.id.search_result);
		
		vEmpty = (TextView) rootView.findViewById(R.id.search_empty);
		listResult = (ListView) rootView.findViewById(R.id.search_list);
	}

	private void initSearchBar() {
		editBox = (EditText) rootView.findViewById(R.id.search_edit);
		btnSearch = (Button) rootView.findViewById(R.id.search_btn);

		editBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on key up gives one search per Enter press instead of one for the
				// press and one for the release. Returning false leaves the key to the edit box's
				// own handling.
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
			// The text is trimmed after the emptiness check. Setting curPage to 0 makes the reply
			// start a new list.
			curWord = keyword.trim();
			curPage = 0;
			hideKeyBoard();
			goSearch();
		}
	}

	private void goSearch() {
		LoggerUtil.t(LOG, "search groups with word:{}", curWord);
		// Clearing curType makes any pending type reply fail its check in goSearchType.
		curType = null;
		searchLoader.load(curWord, curPage, new GroupSearchLoader.LoadReactor() {
			@Override
			public void onLoaded(String key, List<Group> groupList) {
				// The loader echoes the keyword back. A reply is shown only if it still matches
				// curWord, which is null once a type search has started.
				if(key.equals(curWord)){
					showResult(groupList, Src.WORD);
				}
			}
		});
	}

	private void goSearchType() {
		LoggerUtil.t(LOG, "search groups with type:{}", curType.name());
		curWord = null;
		final GroupListLoader.GroupListType type = curType;
		listLoader.load(curType, curPage, new GroupListLoader.LoadReactor() {
			@Override
			public void onLoaded(List<Group> groupList) {
				// Type results carry no key, so a reply is dropped when the type it was asked for
				// is no longer the current one (another type, or a keyword search, came since).
				if(type == curType){
					showResult(groupList, Src.TYPE);
				}
			}
		});
	}

	protected void showResult(List<Group> groupList, Src src) {
		GroupListAdapter adapter;
		// Page 0 starts a new search, so a fresh adapter drops the old rows and gets a
		// MyMoreLoader bound to this source. Later pages reuse the adapter already on the list.
		if (curPage == 0) {
			gridHot.setVisibility(View.GONE);
			vResult.setVisibility(View.VISIBLE);

			adapter = new GroupListAdapter(act);
			adapter.setMoreLoader(new MyMoreLoader(src));
			adapter.setPageSize(Constants.PAGE_SIZE_GROUP);

			adapter.setListView(listResult);
			listResult.setAdapter(adapter);
		} else {
			adapter = (GroupListAdapter) listResult.getAdapter();
		}

		addListData(adapter, groupList);
	}

	public void addListData(GroupListAdapter adapter, List<Group> data) {
		// A null list means the load failed. An empty list means there are no more pages, and the
		// empty notice shows only when the adapter holds no rows at all.
		if (data == null) {
			adapter.setLoadError();
		} else {
			if (data.size() == 0) {
				adapter.setNoMore();
				if (adapter.getRealCount() == 0) {
					showEmpty();
				}
			} else {
				hideEmpty();
				// curPage advances only when rows arrive. Example: page 0 returns rows, curPage
				// becomes 1, and the next MyMoreLoader call asks for page 1.
				curPage++;
				adapter.addData(data);
			}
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
		// The input method manager is fetched on first use and then kept.
		if (imm == null)
			imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onLeftClicked() {
		// With results showing, this returns to the grid and returns true. From the grid, it
		// finishes the activity and returns false.
		if (vResult.getVisibility() == View.VISIBLE) {
			backToGrid();
			return true;
		} else {
			act.finishSelf();
			return false;
		}
	}

	private void backToGrid() {
		gridHot.setVisibility(View.VISIBLE);
		vResult.setVisibility(View.GONE);
	}
	
	private void initGrid() {
		gridHot = (GridView)rootView.findViewById(R.id.search_grid);
		gridHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list type comes from the tag that GridAdapter.getView put on the cell, not
				// from the position.
				curType = (GroupListLoader.GroupListType) view.getTag();
				curPage = 0;
				hideKeyBoard();
				goSearchType();
			}
		});
		gridHot.setAdapter(new GridAdapter(act, hotWords));
	}
	
	enum Src {
		TYPE, WORD
	}
	static class HotWord {
		int txtResId;
		int imgResId;
		GroupListLoader.GroupListType type;
		public HotWord(int txtId, int imgId, GroupListLoader.GroupListType listType) {
			txtResId = txtId;
			imgResId = imgId;
			type = listType;
		}
	}
	class MyMoreLoader implements PagableAdapter.MoreLoader {
		/**
		 * Fixed when the adapter is made, so paging keeps using the search path that filled the
		 * list.
		 */
		private final Src src;

		public MyMoreLoader(Src src) {
			this.src = src;
		}

		@Override
		public void doLoad() {
			// Reads curPage at call time, so it asks for the page after the last one that returned
			// rows.
			LoggerUtil.t(LOG, "load page:{}", curPage);
			switch (src) {
			case TYPE:
				goSearchType();
				break;
			case WORD:
				goSearch();
				break;
			default:
				break;
			}
		}
	}
	class GridAdapter extends BaseAdapter {
		final Activity act;
		final HotWord[] words;
		public GridAdapter(Activity act, HotWord[] hotWords) {
			this.act = act;
			this.words = hotWords;
		}
		
		@Override
		public int getCount() {
			return words != null ? words.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return words[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call; convertView is not reused.
			View v = View.inflate(act, R.layout.cell_search_grid, null);
			((TextView)v.findViewById(R.id.sgrid_txt)).setText(words[position].txtResId);
			((ImageView)v.findViewById(R.id.sgrid_img)).setImageResource(words[position].imgResId);
			v.setTag(words[position].type);
			return v;
		}
	}
}
