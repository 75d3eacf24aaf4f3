/*
 * Lists the current user's informs page by page and lets them be deleted, one at a time by swiping
 * or all at once from the right navigation button. The adapter asks for more through doLoad, which
 * loads page pageIdx of PAGE_CAPACITY items. onDataLoaded appends the type-filtered result,
 * advances the page, and updates the adapter's paging state, the empty view and the right button.
 * The informs list is shared with the adapter, so every change to it is followed by an adapter
 * notify.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actdlg.ConfirmDialog;
import com.zalvonix.carclub.actlink.NaviRightDecorator;
import com.zalvonix.carclub.adapter.InformListAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.loader.DeleteInform;
import com.zalvonix.carclub.loader.UserInformLoader;
import com.zalvonix.carclub.model.bean.InformBox;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.quentindommerc.superlistview.SuperListview;
import com.quentindommerc.superlistview.SwipeDismissListViewTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInform extends TitleFragment implements NaviRightDecorator, PagableAdapter.MoreLoader,
		SwipeDismissListViewTouchListener.DismissCallbacks {

	private static final Logger LOG = LoggerFactory.getLogger(UserInform.class);

	protected static final int PAGE_CAPACITY = 20;

	private SuperListview informList;
	
	private final List<InformBox> informs = new ArrayList<InformBox>();
	private InformListAdapter adapter;

	/**
	 * Next page to request; it advances only after a non-empty page, so a failed page is asked for
	 * again at the same index.
	 */
	private int pageIdx = 0;
	private final String uid = HcbApp.getSelf().getUid();
	private final UserInformLoader loader = new UserInformLoader();
	private final DeleteInform informDelete = new DeleteInform();

	private TextView rightBtn;

	@Override
	public int getTitleId() {
		return R.string.my_message;
	}

	@Override
	public void decorRightBtn(TextView btn) {
		rightBtn = btn;
		// Hidden until at least one inform has loaded; refreshRightBtn uses rightBtn directly, so
		// this must have run first.
		rightBtn.setVisibility(View.INVISIBLE);
	}

	private void refreshRightBtn() {
		if(informs.size()>0) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(R.string.clean_all);

			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInformDelDialog();
				}
			});
		} else {
			rightBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void showInformDelDialog() {
		new ConfirmDialog().setDesc(getString(R.string.confirm_to_clean_all)).setSureListener(new ConfirmDialog.SureListener() {
			@Override
			public void onSure() {
				removeAll();
			}
		}).show(getChildFragmentManager(), "del-inform");
	}



	/**
	 * Deletes only the informs loaded so far. On success the whole screen closes instead of
	 * updating the list. The answer may come after the user left, so the toast takes its strings
	 * from the app.
	 */
	private void removeAll() {
		ArrayList<String> cleanList = new ArrayList<String>();
		for(InformBox info : informs){
			cleanList.add(info.getInformId());
		}
		informDelete.delete(cleanList, new DeleteInform.DeleteReactor() {
			@Override
			public void onResult(boolean succeed) {
				ToastUtil.show(app.getString(R.string.delete) + app.getString(succeed?R.string.succeed:R.string.failed));
				if(succeed){
					act.finishSelf();
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_user_inform, container, false);
		informList = (SuperListview) rootView.findViewById(R.id.user_inform_list);
		informList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.onItemClick(position);
			}
		});

		prepareList();
		return rootView;
	}

	private void prepareList() {
		adapter = new InformListAdapter(act, informs);
		adapter.setMoreLoader(this);
		adapter.setPageSize(PAGE_CAPACITY);
		informList.setAdapter(adapter);
		informList.setupSwipeToDismiss(this, true);
	}

	private void loadData() {
		// Only called from doLoad, so paging is driven entirely by the adapter.
		loader.load(pageIdx, PAGE_CAPACITY, uid, new UserInformLoader.LoadReactor() {
			@Override
			public void onLoaded(List<InformBox> userInformList) {
				onDataLoaded(userInformList);
			}
		});
	}

	private void onDataLoaded(List<InformBox> list) {
		if (!ListUtil.isEmpty(list)) {
			// Only items that pass the adapter's type filter are kept, and the viewed event is
			// sent once, for the first page that returns data.
			informs.addAll(adapter.typeFilter(list));
			adapter.onDataChange();
			refreshRightBtn();
			if(pageIdx == 0) {
				app.getEventCenter().send(new EventCenter.HcbEvent(EventCenter.EventType.EVT_INFORM_VIEWED));
			}
			pageIdx++;
		} else if (ListUtil.isEmpty(informs)) {
			adapter.setNoMore();
			showEmpty();
		} else if (list == null) {
			adapter.setLoadError();
		} else {
			adapter.setNoMore();
		}
		adapter.notifyDataSetChanged();
	}

	private void showEmpty() {
		rootView.findViewById(R.id.inform_empty).setVisibility(View.VISIBLE);
	}

	@Override
	public void doLoad() {
		loadData();
	}

	@Override
	public boolean canDismiss(int position) {
		// Rows past the loaded data cannot be swiped away.
		return position < informs.size();
	}

	@Override
	public void onDismiss(ListView listView, final int[] reverseSortedPositions) {
		// Positions come highest first, so each removal leaves the lower positions still pointing
		// at their items; for example, [5, 2] removes row 5, then row 2.
		for(final int position : reverseSortedPositions) {
			// The row leaves the list at once, and each inform is deleted on the server
			// separately. On failure it is put back at its old position; the right button and
			// empty view are refreshed only when a success leaves the list empty.
			final InformBox box = informs.remove(position);
			adapter.notifyDataSetChanged();
			ArrayList<String> deleteList = new ArrayList<String>();
			deleteList.add(box.getInformId());
			informDelete.delete(deleteList, new DeleteInform.DeleteReactor() {
				@Override
				public void onResult(boolean succeed) {
					ToastUtil.show(app.getString(R.string.delete) + app.getString(succeed?R.string.succeed:R.string.failed));
					if(succeed){
						if(informs.size()==0) {
							refreshRightBtn();
							showEmpty();
						}
					}else{
						informs.add(position, box);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
