/*
 * Changes the user's background image in two asynchronous steps: ImageUploader uploads the local
 * file, then UserUpdateLoader sends the returned url.
 */
package com.zalvonix.carclub.biz;

import com.zalvonix.carclub.loader.ImageUploader;
import com.zalvonix.carclub.loader.UserUpdateLoader;

public class UserSetting {
	
	/**
	 * 上传背景图并更新用户资料
	 *
	 */
	public static void uploadHeadBgImg(String bgImgPath, final SettingListener l) {
		ImageUploader loader = new ImageUploader();
		loader.upload(bgImgPath, new ImageUploader.UploadReactor() {
			@Override
			public void onResult(String url) {
				// A null url means the upload failed, so the update step is skipped and the
				// listener gets false; the listener may be null at every step.
				if (url == null) {
					if (l != null)
						l.onResult(false);
				} else {
					changeUserBgImg(url, l);
				}
			}
		});
	}
	
	private static void changeUserBgImg(String bgUri, final SettingListener l) {
		UserUpdateLoader loader = new UserUpdateLoader();
		loader.load(bgUri, new UserUpdateLoader.LoadReactor() {
			@Override
			public void onLoad(boolean succeed, String reason) {
				if (l != null)
					l.onResult(succeed);
			}
		});
	}
	
	public static interface SettingListener {
	    public void onResult(boolean succeed);
	}
}
