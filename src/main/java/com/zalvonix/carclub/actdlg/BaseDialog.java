/*
 * Gives subclasses the host activity as act; it is null until onAttach runs, so the constructor
 * cannot use it.
 */
package com.zalvonix.carclub.actdlg;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs. act is the host activity, set once the dialog is attached.
 */
public class BaseDialog extends DialogFragment {

	protected Activity act;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
	}
}
