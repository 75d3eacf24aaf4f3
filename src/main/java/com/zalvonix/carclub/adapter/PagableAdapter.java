/*
 * Adds one footer row to a list adapter while more data may exist, so the list can load page by
 * page. When the footer is drawn in the idle state, it asks the MoreLoader for the next page and
 * switches to loading. The caller then reports back with onDataChange once items arrive,
 * setLoadError on failure, or setNoMore to drop the footer. Subclasses supply the real count and
 * create and bind rows, and getView sends each position either to the footer or to those hooks.
 */
package com.zalvonix.carclub.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvonix.carclub.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PagableAdapter extends BaseAdapter {

	private static final Logger LOG = LoggerFactory.getLogger(PagableAdapter.class);

	protected static final int TYPE_FOOT = 0;

	private static final int LOAD_IDLE = 0;
	private static final int LOAD_LOADING = 1;

	private static final int LOAD_ERROR = 2;

	/**
	 * Items in a full page. If left at 0, any growth seen by onDataChange keeps _hasMore true.
	 */
	public int pageSize;

	protected boolean _hasMore = true;
	/**
	 * Real item count at the last onDataChange, used as the base for measuring how many items a
	 * page added.
	 */
	private int _counter = 0;

	private int _loadState = LOAD_IDLE;
	private boolean _isFooterVertical = false;

	protected final Activity act;

	public interface MoreLoader {
		void doLoad();
	}

	private MoreLoader _moreLoader;

	public PagableAdapter(Activity act) {
		this.act = act;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setMoreLoader(MoreLoader moreLoader) {
		_moreLoader = moreLoader;
	}

	protected void setLoadingVertical() {
		_isFooterVertical = true;
	}

	public void setNoMore() {
		_hasMore = false;
	}

	/**
	 * Call this after emptying the data, so the next page is measured from zero and not from the
	 * old count.
	 */
	public void dataCleared() {
		_counter = 0;
	}

	public void onDataChange() {
		int oldCount = _counter;
		_counter = getRealCount();
		// a full page of new items means more may follow
		if (_counter > oldCount) {
			// With pageSize 20, going from 40 to 60 adds 20 and _hasMore stays true, while going
			// from 60 to 75 adds 15 and sets it false. A count that stays the same or shrinks
			// leaves _hasMore unchanged.
			_hasMore = (_counter - oldCount) >= pageSize;
		}
		// The error state survives new data, so the footer keeps offering retry until loadMore
		// runs again.
		if (_loadState != LOAD_ERROR)
			_loadState = LOAD_IDLE;

	}

	protected void resetFootSize(View iv) {

	}

	protected void loadMore() {
		if (_moreLoader != null) {
			// Set before doLoad, so a footer redrawn while the request is in flight does not start
			// a second one.
			_loadState = LOAD_LOADING; 
			_moreLoader.doLoad();
		}
	}
	public void setLoadError() { 
		_loadState = LOAD_ERROR;
	}

	@Override
	public int getCount() {
		return _hasMore ? getRealCount() + 1 : getRealCount();
	}

	@Override
	public int getViewTypeCount() {
		return _hasMore ? 3 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isFoot(position) ? TYPE_FOOT : 1;
	}

	protected boolean isFoot(int position) {
		return _hasMore && position == getCount() - 1;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (isFoot(pos)) {
			view = makeFoot();

		} else {
			// A recycled view without a tag, such as an old footer, is replaced. makeItemView must
			// therefore set a tag for reuse to work.
			if (view == null || view.getTag() == null)
				view = makeItemView(pos);
			bandData(pos, view, parent);
		}

		return view;
	}

	protected View makeFoot() {
		if (_hasMore && _loadState == LOAD_IDLE)
			loadMore();
		 View foot = View.inflate(act, R.layout.foot_loading, null);
		 resetFootSize(foot);
		 refreshFoot((TextView) foot.findViewById(R.id.foot_text));
		 return foot;

	}

	private void refreshFoot(TextView tv) {
		 
		switch (_loadState) {
		case LOAD_IDLE:
			tv.setVisibility(View.INVISIBLE);
			break;
		case LOAD_LOADING:
			tv.setVisibility(View.VISIBLE);
			setDrawable(tv, R.drawable.loading_more);
			tv.setText(R.string.loading);
			tv.setOnClickListener(null);
			break;

		case LOAD_ERROR:

			tv.setVisibility(View.VISIBLE);
			setDrawable(tv, R.drawable.net_error);
			tv.setText(R.string.load_err_retry);
			// On retry, loadMore switches to loading when a loader is set, and the same TextView
			// is then redrawn to show that state.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMore();
					refreshFoot((TextView) v);
				}
			});
			break;
		}	
	}

	private void setDrawable(TextView tv, int img) {
		if (_isFooterVertical) {
			setDrawableTop(tv, img);
		} else {
			setDrawableLeft(tv, img);
		}
	}

	private void setDrawableTop(TextView tv, int img) {

		tv.setCompoundDrawablesWithIntrinsicBounds(0, img, 0, 0);
	}

	private void setDrawableLeft(TextView tv, int img) {
		tv.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
	}

	abstract protected View makeItemView(int pos);

	abstract protected void bandData(int position, View convertView,
			ViewGroup parent);

	abstract protected int getRealCount();

}
