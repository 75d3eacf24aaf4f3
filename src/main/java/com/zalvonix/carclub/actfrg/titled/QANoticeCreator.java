/*
 * Publishes a notice as a Q&A topic through QANoticeCreateLoader instead of the parent's upload
 * path. It shows a progress dialog and toasts the outcome; on success it resets the form and
 * finishes the activity, while on failure it only logs and leaves the input in place.
 */
package com.zalvonix.carclub.actfrg.titled;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.loader.QANoticeCreateLoader;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QANoticeCreator extends NormalNoticeCreator {
	private static final Logger LOG = LoggerFactory
			.getLogger(QANoticeCreator.class);
	private QANoticeCreateLoader QAUploader;
	private String gid;

	/**
	 * gid is handed to the parent constructor and also kept in this class's own field.
	 */
	public QANoticeCreator(NaviActivity activity, String gid) {
		super(activity, gid);

		this.gid = gid;
		QAUploader = new QANoticeCreateLoader();
	}

	@Override
	public void uploadNotice() {
		// The dialog is dismissed in the callback before the result toast, for success and failure
		// alike.
		showProgressDialog("正在发布话题...");
		QAUploader.upload(newNotice, new QANoticeCreateLoader.QAUploadReactor() {

			@Override
			public void onResult(boolean succeed) {
				dismissDialog();
				ToastUtil.show(getString(R.string.create_notice)
						+ (succeed ? getString(R.string.succeed) : getString(R.string.failed)));
				if (succeed) {
					LoggerUtil.t(LOG, "succeed creating notice");
					resetAll();
					act.finishSelf();
				} else {
					LOG.error("FAILED creating notice");
				}
			}
		});
	}

}
