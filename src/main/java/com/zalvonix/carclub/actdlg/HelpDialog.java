/*
 * Dialog that shows text from a DescProvider and closes on any tap on its content. The provider is
 * read once, when the view is built.
 */
package com.zalvonix.carclub.actdlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.carclub.R;

public class HelpDialog extends BaseDialog {

	private DescProvider descProvider;

	public HelpDialog setProvider(DescProvider descProvider) {
		this.descProvider = descProvider;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (descProvider == null)
			dismiss();
		View content = inflater.inflate(R.layout.dlg_help, container, false);
		((TextView) content.findViewById(R.id.dlg_desc))
				.setText(descProvider != null ? descProvider.getDesc() : null);
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return content;
	}

	/**
	 * Supplies the help text as a CharSequence, so styled text can be shown.
	 */
	public interface DescProvider {
		public CharSequence getDesc();
	}
}
