/*
 * Full-screen confirmation dialog that shows a car name and reports a confirm click. Callers set
 * the car and a SureListener through the chained setters before showing it. onCreateView fills in
 * the name and wires both buttons to onClick, and onResume stretches the window to the screen
 * size.
 */
package com.zalvonix.carclub.act;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.utils.ScreenUtil;
import com.zalvonix.carclub.utils.StringUtil;

public class CarCancelDialog extends BaseDialog implements
		View.OnClickListener {

	private String car;

	/**
	 * Null by default; onClick then skips the callback and only dismisses.
	 */
	private SureListener listener;

	public CarCancelDialog() {
		super();
		setStyle(STYLE_NO_FRAME, 0);
	}

	public CarCancelDialog setCar(String car) {
		this.car = car;
		return this;
	}

	public CarCancelDialog setSureListener(SureListener sure) {
		this.listener = sure;
		return this;
	}

	@Override
	public String getFragmentName() {
		return CarCancelDialog.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (StringUtil.isEmpty(car)) {
			dismiss();
		}

		View content = inflater.inflate(R.layout.dlg_cancelcar, container,
				false);

		TextView txtCar = (TextView) content.findViewById(R.id.cancel_carname);
		txtCar.setText(car);

		UiTool.listenClick(this, content.findViewById(R.id.dlgbtn_left),
				content.findViewById(R.id.dlgbtn_right));

		return content;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume so the screen size and top-left gravity are applied each time
		// the dialog resumes; with no dialog, nothing is changed.
		setWindowArrts();

		super.onResume();
	}

	/* 设置窗口参数 */
	private boolean setWindowArrts() {
		if (getDialog() == null) {
			return false;
		}

		Window dialogWindow = getDialog().getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtil.getScreenWidth(getActivity());
		lp.height = ScreenUtil.getScreenHeight(getActivity());

		dialogWindow.setAttributes(lp);

		return true;
	}

	public interface SureListener {
		void onSure();
	}

	@Override
	public void onClick(View v) {
		// Only the right button confirms; the left button, and any other clicked view, just closes
		// the dialog.
		switch (v.getId()) {
		case R.id.dlgbtn_right:
			if (listener != null) {
				listener.onSure();
			}
			break;
		}
		dismiss();
	}
}
