/*
 * Lets the user write a comment for the id passed in the fragment arguments under EXT_NID, and
 * publish it from the title bar's right button. onCreate reads the id and closes the activity when
 * it is missing; otherwise it creates the loader that publish uses later. publish rejects empty
 * text and shows a reused progress dialog. When the loader calls back, it dismisses the dialog and
 * shows the outcome; on success it also fires the comment-created event for the id and closes.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.loader.CommentCreateLoader;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentCreate extends TitleFragment implements NaviRightListener {

	/**
	 * external: notice id
	 */
	public static final String EXT_NID = "notice_id";

	private static final Logger LOG = LoggerFactory.getLogger(CommentCreate.class);

	private EditText edtContent;
	private ProgressDialog dialog;
	private CommentCreateLoader commentUploader;

	/**
	 * Stays null when there are no arguments or they lack EXT_NID.
	 */
	private String nid;

	/* (non-Javadoc)
	 * @see com.zalvonix.carclub.actfrg.titled.TitleFragment#getTitleId()
	 */
	@Override
	public int getTitleId() {
		return R.string.publish_comment;
	}

	/* (non-Javadoc)
	 * @see com.zalvonix.carclub.act.NaviRightListener#rightText()
	 */
	@Override
	public int rightText() {
		return R.string.publish;
	}

	/* (non-Javadoc)
	 * @see com.zalvonix.carclub.act.NaviRightListener#onRightClicked(android.view.View)
	 */
	@Override
	public void onRightClicked(View v) {
		publish();
	}

	/* (non-Javadoc)
	 * @see com.zalvonix.carclub.actfrg.titled.TitleFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromBundle(getArguments());
		// Without an id there is nothing to attach a comment to, so the host is closed and no
		// loader is created.
		if (nid == null) {
			LOG.warn("NULL nid in onCreate, just finish");
			act.finish();
		} else {
			commentUploader = new CommentCreateLoader();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_comment_create, container, false);
		edtContent = (EditText) rootView.findViewById(R.id.comment_edit);
		return rootView;
	}

	private void getDataFromBundle(Bundle extras) {
		if (extras != null) {
			nid = extras.getString(EXT_NID);
		}
	}

	protected void publish() {
		String commentStr = edtContent.getEditableText().toString();
		// The text is checked as typed, without trimming; input that StringUtil.isEmpty treats as
		// empty only produces a toast.
		if (StringUtil.isEmpty(commentStr)) {
			ToastUtil.show(getString(R.string.content_invalid_null));
		} else {
			showProgressDialog("正在发表评论...");
			commentUploader.upload(nid, commentStr, new CommentCreateLoader.UploadReactor() {
				
				@Override
				public void onResult(boolean succeed) {
					dismissDialog();
					// The toast joins two string resources: the title text, then either the
					// succeed or the failed text.
					ToastUtil.show(getString(R.string.publish_comment) + getString(succeed ? R.string.succeed : R.string.failed));
					if (succeed) {
						LoggerUtil.t(LOG, "succeed comment");
						// The event is raised before the activity finishes, so listeners receive
						// the id that just got a new comment.
						HcbApp.getSelf().getEventCenter().evtCmtCreated(nid);
						act.finishSelf();
					} else {
						// On failure the fragment stays open with the typed text, so the user can
						// press publish again.
						LOG.error("FAILED comment");
					}
				}
			});
		}
	}

	private void showProgressDialog(String msg) {
		// One dialog is created and reused. Later calls replace its message and show it again,
		// as a failed publish has dismissed it.
		if (dialog == null) {
			dialog = ProgressDialog.show(act, "发表评论", msg);
		} else {
			dialog.setMessage(msg);
			dialog.show();
		}
	}

	private void dismissDialog() {
		// Any exception from dismiss is swallowed, so a dialog that cannot be dismissed never
		// stops the result handling that follows.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// ignore
		}
	}

	
}
