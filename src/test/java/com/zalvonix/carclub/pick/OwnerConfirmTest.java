/*
 * Tests for owner verification: the province comes from an on-screen key, the plate number is
 * typed, the car type comes from a picker screen and the licence photo comes from the album. After
 * submitting, reopening the page must show what was saved. The second test walks the checks in
 * order (plate, car type, a blank typed type, the server refusing a first submit with no licence),
 * then resubmits with only some fields changed and checks that the rest are kept. press, picture
 * and fromAlbum are shared with ImageTest.
 */
package com.zalvonix.carclub.pick;

import static com.zalvonix.carclub.pick.CarPlateTest.text;
import static com.zalvonix.carclub.pick.Picks.personal;
import static com.zalvonix.carclub.pick.Picks.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 车主认证，省份简称键盘、车牌号、车型、行驶证照片，提交后再打开时填好
 */
public class OwnerConfirmTest extends AppTestBase {

	/** 在屏幕键盘上按标着 label 的键 */
	static void press(KeyboardView kv, String label) {
		// Pending main-looper work runs first, so the keys are hit on a keyboard whose layout has
		// settled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (label.equals(k.label)) {
				long t = SystemClock.uptimeMillis();
				// Key positions are relative to the keyboard's content area, so padding is added
				// to hit the key's centre. For example, a key at x=0 that is 40 wide, with 5 left
				// padding, is hit at x=25.
				float x = k.x + k.width / 2f + kv.getPaddingLeft(), y = k.y + k.height / 2f + kv.getPaddingTop();
				// A down and an up at the same point 50 ms apart make a tap. The idle afterwards
				// lets the listener's work run, such as hiding the keyboard as asserted after
				// press.
				kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				kv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return;
			}
		}
		// If no key carries the label, the test fails with a message naming that label.
		throw new AssertionError("no key " + label);
	}

	/** 一张 w×h 的 PNG 图片文件 */
	static File picture(Activity a, int w, int h) {
		// nanoTime makes each file name unique, so several pictures made in one test never
		// overwrite each other.
		File f = new File(a.getCacheDir(), "pic_" + System.nanoTime() + ".png");
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers need no throws clause.
			throw new AssertionError(e);
		}
		return f;
	}

	/** 在选图页点"从相册选"，相册交回 file */
	static void fromAlbum(Activity pickImage, File file) {
		// answer replies with RESULT_OK and the file's Uri as data, as a gallery would, to the
		// request started by the "from album" button.
		Picks.answer(pickImage, R.id.pic_photo, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void ownerConfirmedWithLicencePictureAndShownAgain() {
		Activity pc = personal();
		pc.findViewById(R.id.layout_confirm).performClick();
		Activity oc = open(shadowOf(pc).getNextStartedActivity());
		// Tapping the province field shows the key board, and pressing a key hides it again, as
		// the two asserts around press check.
		oc.findViewById(R.id.owner_confirm_car_porvince_editText).performClick();
		KeyboardView kv = (KeyboardView) oc.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, kv.getVisibility());
		press(kv, "粤");
		assertEquals(View.GONE, kv.getVisibility());
		((EditText) oc.findViewById(R.id.owner_confirm_car_number_editText)).setText("B12345");
		pick(oc, R.id.owner_confirm_carType, car -> {
			((EditText) car.findViewById(R.id.manual_select_car_editText)).setText("宝马X3");
			car.findViewById(R.id.manual_select_car_button).performClick();
		});
		pick(oc, R.id.owner_confirm_upLicense, img -> fromAlbum(img, picture(img, 60, 40)));
		// The mark appears only once the album result has reached the page.
		assertEquals(View.VISIBLE, oc.findViewById(R.id.up_license_mark).getVisibility());
		oc.findViewById(R.id.ownwe_confirm_comlete_button).performClick();
		// The submit goes to the server. The page finishes when it gets an answer, and only then
		// is the toast checked.
		waitFor(oc::isFinishing);
		assertEquals(oc.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());

		pc.findViewById(R.id.layout_confirm).performClick();
		Activity again = open(shadowOf(pc).getNextStartedActivity());
		// A filled-in car type shows that the stored verification has loaded into the reopened
		// page.
		waitFor(() -> text(again, R.id.car_type_content).length() > 0);
		assertEquals("粤 B12345 宝马X3", text(again, R.id.owner_confirm_car_porvince_editText) + " "
				+ text(again, R.id.owner_confirm_car_number_editText) + " " + text(again, R.id.car_type_content));
	}

	@Test
	public void ownerConfirmChecksThenResubmitKeepsWhatWasNotChanged() {
		Activity pc = personal();
		pc.findViewById(R.id.layout_confirm).performClick();
		Activity oc = open(shadowOf(pc).getNextStartedActivity());
		View done = oc.findViewById(R.id.ownwe_confirm_comlete_button);
		// Submitting an empty form is refused first for the missing plate number.
		done.performClick();
		assertEquals(oc.getString(R.string.no_car_number), ShadowToast.getTextOfLatestToast());
		oc.findViewById(R.id.owner_confirm_car_porvince_editText).performClick();
		press((KeyboardView) oc.findViewById(R.id.keyboard_view), "京");
		((EditText) oc.findViewById(R.id.owner_confirm_car_number_editText)).setText("C67890");
		// With province and number filled in, the next refusal is for the missing car type.
		done.performClick();
		assertEquals(oc.getString(R.string.no_car_type_been_choose), ShadowToast.getTextOfLatestToast());
		pick(oc, R.id.owner_confirm_carType, car -> {
			EditText manual = (EditText) car.findViewById(R.id.manual_select_car_editText);
			// A manual car type of only spaces is refused with a toast, and the picker stays open
			// for the next try.
			manual.setText("  ");
			car.findViewById(R.id.manual_select_car_button).performClick();
			assertEquals(car.getString(R.string.no_car_been_choose), ShadowToast.getTextOfLatestToast());
			manual.setText("速腾");
			car.findViewById(R.id.manual_select_car_button).performClick();
		});
		// 首次认证没有行驶证照片：服务器不收，页面留着重试
		done.performClick();
		// This waits rather than asserting, because the failure toast appears only after the
		// server answers.
		waitFor(() -> oc.getString(R.string.update_fail).equals(ShadowToast.getTextOfLatestToast()));
		pick(oc, R.id.owner_confirm_upLicense, img -> fromAlbum(img, picture(img, 30, 20)));
		done.performClick();
		waitFor(oc::isFinishing);

		// 再次提交只发改了的车型和车架号：行驶证照片等沿用
		pc.findViewById(R.id.layout_confirm).performClick();
		Activity again = open(shadowOf(pc).getNextStartedActivity());
		waitFor(() -> text(again, R.id.car_type_content).length() > 0);
		((EditText) again.findViewById(R.id.owner_confirm_upchejia_EditText)).setText("LFV123");
		pick(again, R.id.owner_confirm_carType, car -> {
			((EditText) car.findViewById(R.id.manual_select_car_editText)).setText("途观");
			car.findViewById(R.id.manual_select_car_button).performClick();
		});
		// The toast is cleared, so the success check below cannot pass on a toast left over from
		// an earlier submit.
		ShadowToast.reset();
		again.findViewById(R.id.ownwe_confirm_comlete_button).performClick();
		waitFor(again::isFinishing);
		assertEquals(again.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
		pc.findViewById(R.id.layout_confirm).performClick();
		Activity third = open(shadowOf(pc).getNextStartedActivity());
		waitFor(() -> text(third, R.id.car_type_content).length() > 0);
		// Province and number are joined here with no space between them, so the expected text
		// begins "京C67890".
		assertEquals("京C67890 途观 LFV123", text(third, R.id.owner_confirm_car_porvince_editText)
				+ text(third, R.id.owner_confirm_car_number_editText) + " " + text(third, R.id.car_type_content)
				+ " " + text(third, R.id.owner_confirm_upchejia_EditText));
		// 只改车架号也提交
		((EditText) third.findViewById(R.id.owner_confirm_upchejia_EditText)).setText("LFV456");
		third.findViewById(R.id.ownwe_confirm_comlete_button).performClick();
		waitFor(third::isFinishing);
		pc.findViewById(R.id.layout_confirm).performClick();
		Activity fourth = open(shadowOf(pc).getNextStartedActivity());
		// Seeing LFV456 on a fresh page shows that a submit changing only the frame number was
		// saved.
		waitFor(() -> "LFV456".equals(text(fourth, R.id.owner_confirm_upchejia_EditText)));
	}
}
