/*
 * Lists the comments of one notice, whose id arrives in the fragment arguments under EXT_NID,
 * loading COUNT_UNIT rows per page. The first page loads when the view is built, the adapter calls
 * doLoad for each following page, and pull-to-refresh empties the list and starts again from page
 * 0. Tapping a comment written by the signed-in user offers to delete it; a successful delete
 * removes the row and reports it through the event center. Without an id, the hosting activity is
 * finished.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actdlg.ConfirmDialog;
import com.zalvonix.carclub.adapter.CommentAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.loader.CommentLoader;
import com.zalvonix.carclub.loader.NoticeDelete;
import com.zalvonix.carclub.model.bean.Comment;
import com.zalvonix.carclub.net.INetState;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表页
 */
public class CommentList extends TitleFragment implements 
		PullToRefreshBase.OnRefreshListener<ListView>, PagableAdapter.MoreLoader {
	
	public static final String EXT_NID = "notice_id";
	/**
	 * Page size, passed both to each load request and to the adapter.
	 */
	private static final int COUNT_UNIT = 20;
	
	private PullToRefreshListView listView;
	private String nid;
	private CommentAdapter adapter;
	final List<Comment> comments = new ArrayList<Comment>();
	private CommentLoader loader;
	protected INetState netState;
	/**
	 * Index of the next page to ask for. A refresh resets it to 0, and it is raised only when a
	 * load returns rows.
	 */
	private int pageIdx = 0;
	
	@Override
	public int getTitleId() {
		return R.string.comment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromBundle(getArguments());
		if(nid == null) {
			act.finish();
		} else {
			loader = new CommentLoader();
			netState = app.getNetState();
		}
	}

	private void getDataFromBundle(Bundle extras) {
		if(extras != null) {
			nid = extras.getString(EXT_NID);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = (PullToRefreshListView)
				inflater.inflate(R.layout.frg_comments, container, false);
		rootView = listView;
		
		adapter = new CommentAdapter(act, comments);
		adapter.setMoreLoader(this);
		adapter.setPageSize(COUNT_UNIT);

		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Comment cmtToDel = comments.get(position);
				// Only the author's own comments react to a tap.
				if(isCmtDeletable(cmtToDel)) {
					showCommentDelDialog(position);
				}
			}
		});
		
		loadComments(false);
		
		return rootView;
	}
	
	protected void showCommentDelDialog(final int position) {
		new ConfirmDialog()
			.setDesc(getString(R.string.tip_delcmt))
			.setSureListener(new ConfirmDialog.SureListener() {
				@Override
				public void onSure() {
					deleteComment(position);
				}
			})
			.show(getChildFragmentManager(), "del-comment");
	}

	protected void deleteComment(final int position) {
		// The comment is deleted through the notice delete call using the comment's own nid. The
		// row index is the one captured when the dialog was opened.
		new NoticeDelete().delete(comments.get(position).getNid(), new NoticeDelete.DeleteReactor() {
			@Override
			public void onResult(boolean succeed) {
				ToastUtil.show(
						new StringBuilder().append(CommentList.this.getString(R.string.delete))
						.append(CommentList.this.getString(succeed ? R.string.succeed : R.string.failed))
						.toString());
				if(succeed) {
					comments.remove(position);
					adapter.notifyDataSetChanged();
					// Reports the parent notice id held by this page, not the id of the deleted
					// comment.
					HcbApp.getSelf().getEventCenter().evtCmtDeleted(nid);
				}
			}
			
		});
	}

	private boolean isCmtDeletable(final Comment cmt) {
		// True only when the comment author's uid equals the signed-in user's uid.
		return HcbApp.getSelf().getUid().equals(
				cmt.getUser().getUid());
	}

	private void loadComments(final boolean isRefresh) {
		// A refresh clears the rows and resets paging before the request, so the reply's rows
		// become the whole list. Example: after two pages pageIdx is 2; a refresh sets it to 0,
		// and a reply with rows makes it 1.
		if(isRefresh) {
			pageIdx = 0;
			comments.clear();
			adapter.dataCleared();
		}
		loader.load(nid, pageIdx, COUNT_UNIT, new CommentLoader.CommentReactor() {
			@Override
			public void onResult(ArrayList<Comment> comments) {
				onDataLoaded(comments, isRefresh);
			}
		});
	}

	protected void onDataLoaded(ArrayList<Comment> comments, 
			final boolean isRefresh) {
		if(!ListUtil.isEmpty(comments)) {
			this.comments.addAll(comments);
			adapter.onDataChange();
			// pageIdx advances for every load that returned rows, a refresh's page 0 included.
			pageIdx++;
		} else {
			// A null list marks a failed load and an empty list marks the end of the comments. In
			// both cases pageIdx stays where it was.
			if(comments == null) {
				adapter.setLoadError();
			} else {
				adapter.setNoMore();
			}
		}
		adapter.notifyDataSetChanged();
		// Stops the pull indicator whatever the outcome.
		listView.onRefreshComplete();
	}
	
	@Override
	public void doLoad() {
		// Called by the adapter when more rows are wanted. It loads page pageIdx without clearing.
		loadComments(false);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(netState.isUnavailable()) {
			// With no network nothing is loaded. The indicator is stopped through post, so it runs
			// after this refresh callback returns rather than inside it.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			});
		} else {
			loadComments(true);
		}
	}

}
