/*
 * Drives an on-screen KeyboardView that writes into one TextView. The constructor binds the view
 * and keyboard layout and installs the listener; showKeyboard and hideKeyboard only switch
 * visibility. Each key code is turned straight into a character.
 */
package com.zalvonix.carclub.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.zalvonix.carclub.R;

/**
 * 车牌省份简称键盘: 页面中id为keyboard_view的KeyboardView, 键盘布局R.xml.qwerty<br/>
 * 每个键的code为其汉字的Unicode值, 按下即填入输入框并收起键盘; 删除键清除, 完成/取消键收起
 */
public class KeyboardUtil {

	private final KeyboardView keyboardView;
	private final TextView edit;

	/**
	 * The activity's current layout must contain R.id.keyboard_view, since the view is used right
	 * away without a null check.
	 */
	public KeyboardUtil(Activity act, TextView edit) {
		this.edit = edit;
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(new Keyboard(act, R.xml.qwerty));
		keyboardView.setEnabled(true);
		// Key previews are switched off so no popup appears over a pressed key.
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	/**
	 * Instance field initialisers run before the constructor body, so this listener already exists
	 * when it is registered.
	 */
	private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Delete removes only the last character and does nothing on empty text.
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				CharSequence text = edit.getText();
				if (text != null && text.length() > 0) {
					// An Editable is changed in place; any other text is replaced by a copy one
					// character shorter.
					if (text instanceof Editable) {
						((Editable) text).delete(text.length() - 1, text.length());
					} else {
						edit.setText(text.subSequence(0, text.length() - 1));
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();
			} else {
				// The whole text is replaced by the one character, so the field never holds more
				// than a single key.
				edit.setText(String.valueOf((char) primaryCode));
				hideKeyboard();
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
