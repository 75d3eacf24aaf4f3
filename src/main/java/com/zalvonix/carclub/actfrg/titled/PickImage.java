/*
 * Gets an image from the gallery or the camera, can crop it, and returns the file path. Title,
 * output size and broadcast mode come from the fragment arguments. Gallery and camera results
 * reach onActivityResult. If both output dimensions are positive, the file goes to CropImage,
 * which writes into a fresh cameraFile; the crop result clears the dimensions so the next pass
 * returns the path. returnPath sends the path under EXT_PATH as a broadcast or as the activity
 * result and then finishes. cameraFile is shared between the launch methods and onActivityResult,
 * and is kept in the saved state.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.droid4you.util.cropimage.CropImage;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.cache.CacheCenter;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.UriUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PickImage extends TitleFragment implements View.OnClickListener {

    private static final Logger LOG = LoggerFactory.getLogger(PickImage.class);

    /**
     * Request codes for the gallery, camera and cropper; codeName turns them into log labels.
     */
    private static final int PIC_PHOTO = 1, PIC_CAMERA = 2, PIC_CROP = 3;

    /**
     * Argument keys read by getParamFromBundle.
     */
    public static final String EXT_TITLE = "title";
    public static final String OUT_W = "out_w";
    public static final String OUT_H = "out_h";
    public static final String EXT_BROADCAST = "result_broadcast";

    /**
     * The result intent always carries this action, whether it is broadcast or set as the activity
     * result.
     */
    public static final String ACTION_RESULT = "com.zalvonix.carclub.pick.image";

    public static final String EXT_PATH = "path";

    private static final String KEY_CAMERA_FILE = "camera_file";

    /**
     * The file the camera or cropper writes to; each takePhoto or cropImage call replaces it.
     */
    private File cameraFile;
    private String title;
    /**
     * Cropping happens only while both are positive; the crop result sets both to zero.
     */
    public int outWidth, outHight;
    private boolean resultBroadcast = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParamFromBundle(getArguments());
        // The camera or the cropper may outlive this process; the file they write to comes back
        // from the saved state.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null)
            cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null)
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frg_pick_picture, container, false);
        initView();
        // The title is the argument value or a default; with no arguments at all it stays null.
        act.setNaviTitle(title);
        return rootView;
    }

    private void getParamFromBundle(Bundle bundle) {
        if (bundle != null) {
            title = bundle.getString(EXT_TITLE);
            // The default title applies only when arguments exist; without arguments the sizes
            // stay 0 and nothing is cropped.
            if (title == null)
                title = "选择图片";
            // A missing size reads as 0, which turns cropping off.
            outWidth = bundle.getInt(OUT_W);
            outHight = bundle.getInt(OUT_H);
            resultBroadcast = bundle.getBoolean(EXT_BROADCAST, false);
        }
    }

    private void initView() {
        rootView.findViewById(R.id.pic_photo).setOnClickListener(this);
        rootView.findViewById(R.id.pic_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_photo:
                picPhoto();
                break;
            case R.id.pic_camera:
                takePhoto();
                break;
            default:
                break;
        }
    }

    private void picPhoto() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        act.startActivityForResult(intent, PIC_PHOTO);
    }

    private void takePhoto() {
        // Cleared first so a failed call leaves null rather than an older file.
        cameraFile = null;
        try {
            cameraFile = CacheCenter.genCameraFile(act, genTempCameraFile());
        } catch (IOException e) {
            // With no file to write to, the camera is not started and the page stays open.
            LOG.error("不能拍照，因为存储卡不存在。");
            return;
        }
        Intent intent = new Intent();
        /* 通过Intent呼叫照相机 */
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        /* 把文件地址转换成Uri格式 */
        Uri uri = Uri.fromFile(cameraFile);
        /* 设置系统相机拍摄照片完成后图片文件的存放地址 */
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        act.startActivityForResult(intent, PIC_CAMERA);
    }

    private void cropImage(String filePath) {
        cameraFile = null;
        try {
            cameraFile = CacheCenter.genCameraFile(act, genTempCameraFile());
            // The output file is created empty before the cropper is started.
            if (cameraFile != null && !cameraFile.exists())
                cameraFile.createNewFile();
        } catch (IOException e) {
            LOG.error("不能裁剪，因为存储卡不存在。");
            return;
        }

        Intent intent = new Intent(act, CropImage.class);
        intent.putExtra("input", filePath);
        intent.putExtra("output", Uri.fromFile(cameraFile));
        // The output size comes from the arguments, such as 200 by 200 for a square crop.
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHight);

        act.startActivityForResult(intent, PIC_CROP);
    }

    private String genTempCameraFile() {
        // The millisecond timestamp gives each call a new file name.
        return "camera_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled or failed step only logs and returns, so the user stays on this page and can
        // choose again.
        if (resultCode != NaviActivity.RESULT_OK) {
            LOG.error("empty result of: {}", codeName(requestCode));
            return;
        }
        String filePath = null;
        switch (requestCode) {
            case PIC_PHOTO:
                // filePath stays null and goes on to the crop-or-return step below.
                if (data == null) {
                    LoggerUtil.t(LOG, "Canceled picking image");
                    break;
                }
                // UriUtil.getPath turns the content URI from the gallery into a file path.
                filePath = UriUtil.getPath(app, data.getData());
                LoggerUtil.t(LOG, "picked pic:{}", filePath);
                break;
            case PIC_CAMERA:
                // The camera wrote into the file passed as EXTRA_OUTPUT, so that file is the
                // result.
                filePath = cameraFile.getAbsolutePath();
                LoggerUtil.t(LOG, "photo taken :{}", filePath);
                break;
            case PIC_CROP:
                filePath = cameraFile.getAbsolutePath();
                // Zeroing the sizes makes the check below return the path instead of cropping
                // again. With 200 by 200, a picked image is cropped once, and the crop result
                // comes back with 0 by 0 and is returned.
                outWidth = 0;
                outHight = 0;
                LoggerUtil.t(LOG, "croped pic:{}", filePath);

                break;
        }
        // Both sizes must be positive, so 200 by 0 skips cropping.
        if (outWidth > 0 && outHight > 0) {
            cropImage(filePath);
        } else {
            returnPath(filePath);
        }
    }

    private static String codeName(int requestCode) {
        // An unknown code gives an empty label.
        String s = "";
        switch (requestCode) {
            case PIC_CAMERA:
                s = "take-photo";
                break;
            case PIC_CROP:
                s = "crop-picture";
                break;
            case PIC_PHOTO:
                s = "pick-picture";
                break;
        }
        return s;
    }

    private void returnPath(String filePath) {
        Intent intent = new Intent(ACTION_RESULT).putExtra(EXT_PATH, filePath);
        // In broadcast mode the path reaches receivers of ACTION_RESULT; otherwise it becomes the
        // activity result. The activity finishes in both cases.
        if (resultBroadcast)
            act.sendBroadcast(intent);
        else {
            act.setResult(NaviActivity.RESULT_OK, intent);
        }

        act.finish();
    }
}
