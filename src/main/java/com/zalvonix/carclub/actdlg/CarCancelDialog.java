/*
 * Confirmation dialog that shows a car name with two buttons; the right button runs the
 * SureListener, and either button closes the dialog. Callers chain setCar and setSureListener
 * before showing it, and an empty car name makes onCreateView request dismissal.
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

public class CarCancelDialog extends BaseDialog implements OnClickListener {

	private String car;
	private SureListener listener;

	public CarCancelDialog setCar(String car) {
		this.car = car;
		return this;
	}

	public CarCancelDialog setSureListener(SureListener sure) {
		this.listener = sure;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (StringUtil.isEmpty(car))
			dismiss();
		View content = inflater.inflate(R.layout.dlg_cancelcar, container, false);
		((TextView) content.findViewById(R.id.cancel_carname)).setText(car);
		UiTool.listenClick(this, content.findViewById(R.id.dlgbtn_left), content.findViewById(R.id.dlgbtn_right));
		return content;
	}

	@Override
	public void onClick(View v) {
		// The listener runs only for the right button and only when one is set; dismiss follows in
		// every case.
		if (R.id.dlgbtn_right == v.getId() && listener != null)
			listener.onSure();
		dismiss();
	}

	public interface SureListener {
		public void onSure();
	}
	
}
