/*
 * Form for creating a group, with a name, description, location, a list of car models and an
 * optional header picture. Pickers are launched through ActivitySwitcher, and onActivityResult
 * fills the fields, carGroupList and headPath from their results. Both the title bar button and
 * the confirm button first upload the picked header image, if there is one, and then send a Group
 * built from the fields. isToShare is set by whichever button was pressed and decides what success
 * does: finish with RESULT_OK, or share the group and clear the form. Callbacks do nothing once
 * act.isDisable() is true.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.CarCancelDialog;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.CacheKeys;
import com.zalvonix.carclub.biz.ShareHelper;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CacheCenter;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.GroupEditLoader;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.ImageUploader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.view.AutoWrapTextGroup;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupCreate extends TitleFragment implements View.OnClickListener, NaviRightListener {

	public static final String EXT_NAME = "name2create";
	private static final Logger LOG = LoggerFactory.getLogger(GroupCreate.class);
	/**
	 * Request codes passed to the pickers and matched again in onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int PICK_STREET = 99;
	private static final int PICK_CAR = 101;
	/**
	 * Tapping a car chip asks for confirmation before removing that model; the chip's own text is
	 * the value removed from carGroupList.
	 */
	private final View.OnClickListener carItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String text = ((TextView)v).getText().toString();
			dlgCancelCar(v, text);
		}
	};
	protected ImageView header;
	protected EditText groupDes;
	protected EditText groupName;
	protected EditText groupLocation;
	protected ImageView btnPickLoc;
	protected RelativeLayout headerLayout;
	/**
	 * headPath is the local file the user picked; headUrl is set by the upload callback and is the
	 * value that goes into the Group.
	 */
	protected String headUrl;
	protected String headPath;

	protected AutoWrapTextGroup carGroup;
	protected TextView carSelect;
	protected TextView carContent;
	protected View carSelectLayout;

	protected Button commplete;
	protected BitmapCache bitmapCache = app.getBitmapCache();
	protected CustomBitmap customBitmap = app.getCustomBitmap();
	protected ImageUploader headerUploader = new ImageUploader();
	protected GroupEditLoader editLoader = new GroupEditLoader();
	/**
	 * Kept in step with the chips in carGroup: each picked model is added to both, and each
	 * confirmed removal is removed from both.
	 */
	public ArrayList<String> carGroupList = new ArrayList<String>();
	/**
	 * False for the title bar button and true for the confirm button; it is read only in the
	 * create callback.
	 */
	private boolean isToShare;
	private String wantName;


	/* (non-Javadoc)
	 * @see com.zalvonix.carclub.actfrg.titled.TitleFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			wantName = getArguments().getString(EXT_NAME);
		}
	}

	@Override
	public int getTitleId() {
		return titleId();
	}

	/**
	 * Subclasses can override this to change the title without overriding getTitleId.
	 */
	protected int titleId() {
		return R.string.group_create;
	}

	@Override
	public int rightText() {
		return R.string.complete;
	}


	@Override
	public void onRightClicked(View v) {
		isToShare = false;
		if (headPath != null) {
			headerUploader.upload(headPath, new ImageUploader.UploadReactor() {
				@Override
				public void onResult(String url) {
					if (!act.isDisable()) {
						headUrl = url;
						uploadGroupInfo();
					}
				}
			});
		} else {
			uploadGroupInfo();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.frg_group_edit, container, false);
		initview();
		return rootView;
	}

	private void initview() {
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.group_image_layout);
		header = (ImageView) rootView.findViewById(R.id.group_header);
		groupName = (EditText) rootView.findViewById(R.id.group_name);
		groupDes = (EditText) rootView.findViewById(R.id.group_disc);
		groupLocation = (EditText) rootView.findViewById(R.id.group_location);
		btnPickLoc = (ImageView) rootView.findViewById(R.id.arrow_location);
		carSelectLayout = rootView.findViewById(R.id.create_group_car_type);
		carSelect = (TextView) rootView.findViewById(R.id.create_group_car_select);
		carGroup = (AutoWrapTextGroup) rootView.findViewById(R.id.create_group_car_group);
		commplete = (Button) rootView.findViewById(R.id.group_confirm);
		carGroup.setItemClickLietener(carItemListener);
		if (wantName != null) {
			groupName.setText(wantName);
		}
		UiTool.listenClick(this, headerLayout, btnPickLoc, commplete, carSelect, carSelectLayout);
	}

	/**
	 * The bitmap goes to fillImage, which drops it if the activity is disabled or the bitmap is
	 * null.
	 */
	protected void loadHeadImg(String url) {
		new ImageLoader().load(url, new ImageLoader.BitmapReactor() {

			@Override
			public void onResult(Bitmap bitmap) throws Exception {
				fillImage(bitmap);
			}

		});
	}

	private void fillImage(Bitmap headerBitmap) {
		if (!act.isDisable() && headerBitmap != null) {
			String key = genHeaderKey();
			// The round variant for the key is removed before the new source bitmap is stored, so
			// the get that follows does not return the earlier header.
			customBitmap.remove(key, CustomBitmap.Type.ROUND);
			bitmapCache.put(key, headerBitmap);
			header.setImageBitmap(customBitmap.get(key, CustomBitmap.Type.ROUND));
		}
	}

	@SuppressWarnings("static-method")
	protected String genHeaderKey() {
		return CacheKeys.genGroupHeadKey("create");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_image_layout:
			ActivitySwitcher.pickPicture(act, "选择小组头像", PICK_IMAGE);
			break;

		case R.id.arrow_location:
			ActivitySwitcher.pickStreet(act, PICK_STREET);
			break;

		case R.id.create_group_car_type:
			ActivitySwitcher.pickCar(act, PICK_CAR);
			break;

		case R.id.group_confirm:
			isToShare = true;
			checkAndUpload();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Street and car results are used whenever data is present, without checking resultCode,
		// unlike the picture result below.
		if(requestCode == PICK_STREET && data != null){
			String updateLocation = data.getStringExtra("street");
			groupLocation.setText(updateLocation);
		}
		if (requestCode == PICK_CAR && data != null) {
			String updateCar = data.getStringExtra("updateModel");
			// Each returned model is appended, so picking the same model twice lists it twice.
			carGroupList.add(updateCar);
			carGroup.add(updateCar);	
		}
		if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE && data != null) {
			String filePath = data.getStringExtra("path");
			if (filePath != null) {
				// The picture is decoded to fit the header view's current size. headPath is
				// replaced only when decoding returns a bitmap, so a failed decode keeps the
				// previous choice.
				Bitmap bitmap = BitmapUtil.decodeSmall(filePath, header.getWidth(), header.getHeight());
				if (bitmap != null) {
					headPath = filePath;
					header.setImageBitmap(bitmap);
				}
			} else {
				LOG.warn("ERROR when pick picture. ");
				ToastUtil.show("ERROR when pick picture.");
			}
		}
	}

	private void checkAndUpload() {
		if (headPath != null) {
			// The image is uploaded first because its URL goes into the Group; the form is sent
			// from the upload callback, and nothing is sent if the activity is disabled by then.
			headerUploader.upload(headPath, new ImageUploader.UploadReactor() {
				@Override
				public void onResult(String url) {
					if (!act.isDisable()) {
						headUrl = url;
						uploadGroupInfo();
					}
				}
			});
		} else {
			uploadGroupInfo();
		}		
	}

	protected void uploadGroupInfo() {
		String descUpdate = groupDes.getText().toString();
		String nameUpdate = groupName.getText().toString();
		// Returns without sending a request when UiTool.isAllNull reports the header URL,
		// description and name as all null.
		if (UiTool.isAllNull(headUrl, descUpdate, nameUpdate)) {
			return;
		}
		String locationUpdate = groupLocation.getText().toString();
		final Group group = new Group()
		.setGroupImg(headUrl)
		.setGroupName(nameUpdate)
		.setGroupDescription(descUpdate)
		.setGroupLocation(locationUpdate);

		group.setGroupCars(carGroupList);
		editLoader.create(group, new GroupEditLoader.LoadReactor() {

			@Override
			public void onLoad(boolean succeed, String gid) {
				if (!act.isDisable()) {
					if (succeed) {
						// The gid returned by the loader is set on the local Group so the share
						// below refers to the created group.
						group.setGid(gid);
						app.getGroupKeeper().created(gid);
						CacheCenter.clearSignalCache();
						if (isToShare) {
							ShareHelper.shareGroup(act, group);
							// The form is cleared after sharing and the activity stays open, ready
							// for another group.
							removeAllInfo();
						} else {
							act.setResult(Activity.RESULT_OK);
							ToastUtil.show("创建成功");
							act.finishSelf();
						}
					} else {
						// On failure every field is kept, so the user can retry.
						ToastUtil.show("创建失败");
					}
				}
			}

		});
	}

	protected void removeAllInfo() {
		header.setImageBitmap(null);
		groupName.setText(null);
		groupDes.setText(null);
		groupLocation.setText(null);
		carGroupList.clear();
		// The emptied list is passed to carGroup so its chips are cleared as well.
		carGroup.setTexts(carGroupList);
		headPath = null;
		headUrl = null;
	}

	protected void dlgCancelCar(final View v, final String text) {
		new CarCancelDialog()
		.setCar(text)
		.setSureListener(new CarCancelDialog.SureListener() {

			@Override
			public void onSure() {
				carGroup.removeView(v);
				// remove(text) drops only the first matching entry, so if a model was picked
				// twice, one copy stays in the list.
				carGroupList.remove(text);
			}

		})
		.show(getChildFragmentManager(), "cancel-car");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bitmapCache = null;
		customBitmap = null;
		headerUploader = null;
	}
}
