/*
 * Dialog for writing a comment on the item whose id is set with setTargetId before showing.
 * onCreate dismisses the dialog when no id is set and otherwise creates the CommentCreateLoader.
 * The built view opens the soft keyboard shortly afterwards. Publishing rejects empty text, shows
 * a reused progress dialog, and on success passes the id to the app's event center and closes. A
 * touch on the root view hides the keyboard and closes the dialog.
 */
package com.zalvonix.carclub.actdlg;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.loader.CommentCreateLoader;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

public class CommentDialog extends BaseDialog {

	private String nid;

	public CommentDialog setTargetId(String nid) {
		this.nid = nid;
		return this;
	}

	private CommentCreateLoader commentUploader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode on the host window keeps the input field visible above the keyboard instead of
		// resizing the layout.
		act.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (nid == null)
			dismiss();
		else
			commentUploader = new CommentCreateLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_comment_create,
				container, false);
		publish = (Button) rootView.findViewById(R.id.publish);
		edtContent = (EditText) rootView.findViewById(R.id.comment_edit);
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		// Returning false lets the touch continue to other handlers after the dialog starts
		// closing.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showQuitConfirm();
				return false;
			}
		});
		delayShowKeyboard();
		return rootView;
	}

	protected void showQuitConfirm() {
		hideKeyboard();
		dismiss();
	}

	private Button publish;
	private EditText edtContent;

	/**
	 * The keyboard request is posted 50 ms later through the field's own queue, after onCreateView
	 * has returned the view.
	 */
	private void delayShowKeyboard() {
		edtContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		}, 50);
	}

	protected void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtContent, 0);
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
	}

	protected void publish() {
		String commentStr = edtContent.getEditableText().toString();
		if (StringUtil.isEmpty(commentStr))
			ToastUtil.show(getString(R.string.content_invalid_null));
		else {
			showProgressDialog("正在发表评论...");
			commentUploader.upload(nid, commentStr,
					new CommentCreateLoader.UploadReactor() {
						@Override
						public void onResult(boolean succeed) {
							// The progress dialog closes on both outcomes, before the result
							// toasts appear.
							dismissDialog();
							ToastUtil.show(getString(R.string.publish_comment) +
									getString(succeed ? R.string.succeed : R.string.failed));
							if (succeed) {
								// The target id goes to the event center only after a successful
								// upload.
								HcbApp.getSelf().getEventCenter()
										.evtCmtCreated(nid);
								dismiss();
								ToastUtil.show("发表成功");
							}else 
								ToastUtil.show("发表失败");
						}
					});
		}
	}

	private ProgressDialog dialog;

	/**
	 * A single progress dialog is reused across publishes, and later calls change its message and
	 * show it again.
	 */
	private void showProgressDialog(String msg) {
		if (dialog == null)
			dialog = ProgressDialog.show(act, "发表评论", msg);
		else {
			dialog.setMessage(msg);
			dialog.show();
		}
	}

	/**
	 * Any exception from dismissing is swallowed, including the case where no progress dialog was
	 * ever created.
	 */
	private void dismissDialog() {
		try {
			dialog.dismiss();
		} catch (Exception ignore) {
		}
	}

}
