/*
 * Frameless dialog with two description lines, one about the group being left and one about the
 * group being joined, plus sure and cancel buttons. The texts and the listener are set by chained
 * setters before the view is built, because onCreateView copies the texts into the TextViews only
 * once.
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

public class GroupQuitDialog extends BaseDialog implements OnClickListener{

	private CharSequence quitGroup;
	private CharSequence joinGroup;
	private SureListener sureListener; 
	
	private TextView descUp;
	private TextView descDown;
	public GroupQuitDialog(){
		super();
		// STYLE_NO_FRAME with theme 0 drops the standard dialog frame, so the layout draws its
		// own.
		setStyle(STYLE_NO_FRAME, 0);
	}
	
	public GroupQuitDialog setSureListener(SureListener sureListener){
		this.sureListener = sureListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// The sure button here is dlgbtn_right_sure; the cancel button only dismisses.
		if (R.id.dlgbtn_right_sure == v.getId() && sureListener != null)
			sureListener.onSure();
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.dlg_quit_group, container, false);
		descUp = (TextView) content.findViewById(R.id.dlg_desc_up);
		descDown = (TextView) content.findViewById(R.id.dlg_desc_down);
		descUp.setText(quitGroup);
		descDown.setText(joinGroup);
		UiTool.listenClick(this, content.findViewById(R.id.dlgbtn_right_sure), content.findViewById(R.id.dlgbtn_left_cancel));
		return content;
	}
	
	public GroupQuitDialog setQuitGroup(CharSequence quitGroup) {
		this.quitGroup = quitGroup;
		return this;
	}
	
	public GroupQuitDialog setJoinGroup(CharSequence joinGroup) {
		this.joinGroup = joinGroup;
		return this;
	}
	
	public interface SureListener {
		public void onSure();
	}
	
}
