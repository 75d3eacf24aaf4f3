/*
 * Lets the user view and change their car's verification data: plate, car type, frame number and a
 * photo of the driving licence. onCreateView binds the views, makes this fragment their click
 * handler and asks OwnerConfirmDownLoader for the stored data, which fillContent writes into the
 * form and keeps as baseline values. Car type and licence photo come back from other screens
 * through onActivityResult. The complete button compares the form with the baseline and closes the
 * page when nothing changed. Otherwise it sends the changes with OwnerConfirmLoader, uploading a
 * picked photo first.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageUploader;
import com.zalvonix.carclub.loader.OwnerConfirmDownLoader;
import com.zalvonix.carclub.loader.OwnerConfirmLoader;
import com.zalvonix.carclub.model.bean.CarAuthenticate;
import com.zalvonix.carclub.utils.KeyboardUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OwnerConfirm extends TitleFragment implements View.OnClickListener {

	private static final Logger LOG = LoggerFactory
			.getLogger(OwnerConfirm.class);
	/**
	 * Request codes passed to the picker screens and matched again in onActivityResult.
	 */
	public static final int PICK_IMG = 101;
	public static final int PICK_CARS = 100;

	/**
	 * Values as loaded from the server, the baseline against which each press of the complete
	 * button detects changes.
	 */
	private String initCarNumber;
	private String initProvince;
	private String initCarType;
	private String initFrameNumber;

	/**
	 * Province, plate and their concatenation are filled on every valid press. updateCarType,
	 * updateFrameNumber and updateImageUrl stay null while unchanged and are never reset, so a
	 * value set on an earlier press is sent again on the next one.
	 */
	private String updateCarNumber;
	private String updateProvince;
	private String updateCarNumberInfo;

	private String updateCarType;
	private String updateFrameNumber;
	private String updateImageUrl;
	private String initCarInfo;

	/**
	 * Local path of the licence photo picked in onActivityResult. When it is non-null, the
	 * complete button uploads the photo before sending the data.
	 */
	private String path;
	private String imageUrl;

	private ImageView upLicenseMark;
	private KeyboardUtil myKeyboard;
	Holder holder = new Holder();

	BitmapCache bitmapCache = HcbApp.getSelf().getBitmapCache();
	CustomBitmap customBitmap = HcbApp.getSelf().getCustomBitmap();
	ImageUploader licenseUploader = new ImageUploader();

	@Override
	public int getTitleId() {
		return R.string.iam_car_owner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.owner_confirm, container, false);

		holder.frameLayout = findViewById(R.id.frame_layout);
		holder.carNumberText = (EditText) findViewById(R.id.owner_confirm_car_number_editText);
		holder.provinceText = (TextView) findViewById(R.id.owner_confirm_car_porvince_editText);
		// TYPE_NULL stops the system keyboard from opening for the province field, which uses the
		// custom keyboard shown in onClick instead.
		holder.provinceText.setInputType(InputType.TYPE_NULL);
		holder.carType = (TextView) findViewById(R.id.owner_confirm_carType);
		holder.frameNumber = (TextView) findViewById(R.id.owner_confirm_upchejia);
		holder.frameNumberContent = (EditText) findViewById(R.id.owner_confirm_upchejia_EditText);
		holder.carTypeContent = (TextView) findViewById(R.id.car_type_content);
		holder.carTypeLayout = findViewById(R.id.car_type_layout);
		holder.completeBt = (Button) findViewById(R.id.ownwe_confirm_comlete_button);
		holder.licenseUpload = (TextView) findViewById(R.id.owner_confirm_upLicense);
		upLicenseMark = (ImageView) findViewById(R.id.up_license_mark);
		upLicenseMark.setVisibility(View.GONE);
		listenClick(this, holder.carNumberText, holder.provinceText,
				holder.carTypeLayout, holder.completeBt, holder.frameNumber,
				holder.licenseUpload, holder.carType);

		// The form is filled later, from the loader's callback, and not before this method
		// returns.
		loadInitDate();
		// Focus moves to the outer layout so that no text field takes it when the page opens.
		holder.frameLayout.requestFocus();
		return rootView;
	}

	private void loadInitDate() {
		new OwnerConfirmDownLoader().load(new OwnerConfirmDownLoader.LoadReactor() {

			@Override
			public void onload(CarAuthenticate authInfo) {
				fillContent(authInfo);
			}
		});
	}

	private void fillContent(CarAuthenticate authInfo) {
		if (authInfo == null) {
			LOG.warn("error:got a NULL authInfo.");
			return;
		}
		initCarType = authInfo.getAuthenticateCar();
		initFrameNumber = authInfo.getFrameNumber();
		authInfo.getLicense();
		initCarInfo = authInfo.getCarNumber();
		if (authInfo.getCarNumber() != null) {
			// province is the Chinese prefix, the rest is the plate number
			initProvince = authInfo.getCarNumber()
					.replaceAll("[a-zA-Z]", "").replaceAll("\\d+", "");
			initCarNumber = authInfo.getCarNumber().replaceAll("[\u4e00-\u9fa5]+",
					" ").trim();

		}

		Safer.textNotNull(holder.provinceText, initProvince);
		Safer.textNotNull(holder.carNumberText, initCarNumber);
		Safer.textNotNull(holder.frameNumberContent, initFrameNumber);
		Safer.textNotNull(holder.carTypeContent, initCarType);
	}

	/**
	 * Looks up views in rootView, so it works only after onCreateView has inflated it.
	 */
	private View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * A null array is skipped. Each view gets the same listener, and onClick tells them apart by
	 * id.
	 */
	private static void listenClick(View.OnClickListener listener, View... views) {
		if (views != null) {
			for (View v : views) {
				v.setOnClickListener(listener);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.owner_confirm_car_porvince_editText:
			// The system input is hidden first, then the KeyboardUtil keyboard is bound to the
			// province field, which takes focus so that typed keys land there.
			InputMethodManager imm = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.provinceText.getWindowToken(), 0);
			myKeyboard = new KeyboardUtil(act, holder.provinceText);
			myKeyboard.showKeyboard();
			holder.provinceText.setFocusable(true);
			holder.provinceText.setFocusableInTouchMode(true);
			holder.provinceText.requestFocus();
			break;

		case R.id.owner_confirm_carType:
			ActivitySwitcher.pickCar(act, PICK_CARS);
			break;

		case R.id.owner_confirm_upLicense:
			ActivitySwitcher.pickPicture(act, "上传行驶证", PICK_IMG);
			break;

		case R.id.ownwe_confirm_comlete_button:

			// Province and plate are required before anything else is checked. The car type is
			// checked next.
			if (StringUtil.isEmpty(holder.provinceText.getText().toString())
					|| StringUtil.isEmpty(holder.carNumberText.getText()
							.toString())) {

				ToastUtil.show(getString(R.string.no_car_number));
			} else {

				if (!holder.provinceText.getText().toString()
						.equals(initProvince)) {
					updateProvince = holder.provinceText.getText().toString();
				} else {
					updateProvince = initProvince;
				}

				if (!holder.carNumberText.getText().toString()
						.equals(initCarNumber)) {
					updateCarNumber = holder.carNumberText.getText().toString();
				} else {
					updateCarNumber = initCarNumber;
				}

				// Both branches above give the field's current text, so this is simply province
				// plus plate. If neither field was edited, it rebuilds the stored plate and
				// compares equal to initCarInfo below.
				updateCarNumberInfo = updateProvince + updateCarNumber;

				if (StringUtil.isEmpty(holder.carTypeContent.getText()
						.toString())) {
					ToastUtil
							.show(getString(R.string.no_car_type_been_choose));

				} else {

					if (!holder.carTypeContent.getText().toString()
							.equals(initCarType)) {
						updateCarType = holder.carTypeContent.getText()
								.toString();

					}

					// Fills the optional frame number and image URL before the unchanged check
					// reads them.
					checkUnnecessInfo();

					// When plate, car type, frame number, uploaded URL and picked photo are all
					// unchanged, the page closes without any request.
					if (updateCarNumberInfo.equals(initCarInfo)
							&& updateCarType == null && updateFrameNumber == null
							&& updateImageUrl == null && path == null) {
						act.finishSelf();
					} else {
						// With no picked photo the data goes out at once. Otherwise uploadLicense
						// sends it after the upload returns a URL.
						if (path == null) {
							uploadConfirmData();
							LOG.warn(" NULL path.");
						} else {
							uploadLicense();
						}
					}

				}

			}

			break;
		default:
			break;

		}

	}

	/**
	 * The data request is sent from the upload's callback so that the new URL is part of it.
	 */
	private void uploadLicense() {
		licenseUploader.upload(path,
				new ImageUploader.UploadReactor() {

					@Override
					public void onResult(String url) {
						updateImageUrl = url;
						uploadConfirmData();
					}
				});

	}

	private void checkUnnecessInfo() {
		// The frame number counts as changed whenever its text differs from the loaded value,
		// including an empty field. If the loaded value was null, even an empty field gives an
		// empty string here.
		if (holder.frameNumberContent.getText() != null
				&& !holder.frameNumberContent.getText().toString()
						.equals(initFrameNumber)) {
			updateFrameNumber = holder.frameNumberContent.getText().toString();
		}
		if (imageUrl != null) {
			updateImageUrl = imageUrl;
		}
	}

	private void uploadConfirmData() {
		// Fields still null are the ones left unchanged.
		new OwnerConfirmLoader().load(updateCarNumberInfo, updateCarType,
				updateFrameNumber, updateImageUrl,
				new OwnerConfirmLoader.LoadReactor() {
					@Override
					public void onload(boolean succeed) {
						// The page closes only on success. On failure it stays open so the user
						// can submit again. The strings come from the app, since the user may have
						// left the page before the answer arrives.
						if (succeed) {
							ToastUtil.show(app.getString(R.string.update_success));
							act.finish();
						} else {
							ToastUtil.show(app.getString(R.string.update_fail));
						}
					}

				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are matched only by request code and a non-null intent, and resultCode is not
		// checked. The car type arrives under "updateModel" and is only shown here; the complete
		// button reads it back from the view.
		if (requestCode == PICK_CARS && data != null) {
			String updateCar = data.getStringExtra("updateModel");
			holder.carTypeContent.setText(updateCar);
		}

		if (requestCode == PICK_IMG && data != null) {
			// Only the path is stored here. The photo is not uploaded until the complete button is
			// pressed.
			path = data.getStringExtra("path");
			upLicenseMark.setVisibility(View.VISIBLE);
			ToastUtil.show(getString(R.string.pick_success));
		}

	}

	public enum inputType {
		carTpye, frameNumber
	}

	/**
	 * View references looked up once in onCreateView and shared by the click and result handlers.
	 */
	private class Holder {
		EditText carNumberText;
		TextView provinceText;
		TextView carType;
		TextView frameNumber;
		EditText frameNumberContent;
		TextView carTypeContent;
		View carTypeLayout;
		Button completeBt;
		TextView licenseUpload;
		View frameLayout;

	}

}
