/*
 * Yes/no dialog that shows a description and calls a SureListener when the right button is
 * pressed; either button closes it. The description must be set before showing, or onCreateView
 * asks to dismiss.
 */
package com.zalvonix.carclub.actdlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.utils.StringUtil;

public class ConfirmDialog extends BaseDialog implements OnClickListener {

	private CharSequence desc;
	private SureListener listener;

	/**
	 * This String overload ignores null or empty text and keeps any earlier description. The
	 * CharSequence overload below stores whatever it gets, including null.
	 */
	public ConfirmDialog setDesc(String desc) {
		if (!StringUtil.isEmpty(desc))
			this.desc = desc;
		return this;
	}
	public ConfirmDialog setDesc(CharSequence desc) {
		this.desc = desc;
		return this;
	}


	public ConfirmDialog setSureListener(SureListener sure) {
		this.listener = sure;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (desc == null)
			dismiss();
		View content = inflater.inflate(R.layout.dlg_confirm, container, false);
		((TextView) content.findViewById(R.id.dlg_desc)).setText(desc);
		UiTool.listenClick(this, content.findViewById(R.id.dlgbtn_left), content.findViewById(R.id.dlgbtn_right));
		return content;
	}

	@Override
	public void onClick(View v) {
		// Only the right button fires the listener; the left button just dismisses.
		if (R.id.dlgbtn_right == v.getId() && listener != null)
			listener.onSure();
		dismiss();
	}

	public interface SureListener {
		public void onSure();
	}
	
}
