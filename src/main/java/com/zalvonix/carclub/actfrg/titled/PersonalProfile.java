/*
 * Edits the signed-in user's profile from a snapshot of the user taken in onCreate. That snapshot
 * fills the name, gender and location fields and the round avatar. Tapping the avatar opens a
 * picture picker, tapping gender flips it between male and female, and tapping location opens a
 * city picker; the picked results come back through onActivityResult. The title bar's complete
 * action runs updateUser, which keeps only the values that differ from the snapshot. It uploads a
 * newly picked avatar first, then updateInfo sends everything in one request and finishes the
 * activity on success. The update fields and headPath are shared state, written by updateUser, the
 * upload callback and onActivityResult, and read by updateInfo.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.Constants;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.ImageUrlWraper;
import com.zalvonix.carclub.biz.Safer;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.cache.BitmapCache;
import com.zalvonix.carclub.cache.CustomBitmap;
import com.zalvonix.carclub.loader.ImageLoader;
import com.zalvonix.carclub.loader.ImageUploader;
import com.zalvonix.carclub.loader.UserUpdateLoader;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.BitmapUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

public class PersonalProfile extends TitleFragment implements View.OnClickListener, NaviRightListener {
    /**
     * onHeadPicked puts a decoded picture into bitmapCache under its file path and then asks
     * customBitmap for the CIRCLE version under that same path.
     */
    private final BitmapCache bitmapCache = app.getBitmapCache();
    private final CustomBitmap customBitmap = app.getCustomBitmap();
    private ImageView header;
    private View headerLayout;
    private TextView userName;
    private EditText userNameContent;
    private TextView userLocationContent;
    private TextView sexContent;
    private View location;
    private TextView sex;
    /**
     * Snapshot read once in onCreate and possibly null; updateUser compares each field against it,
     * or only checks for emptiness when it is null.
     */
    private User origin;
    /**
     * Request codes handed to ActivitySwitcher and matched again in onActivityResult.
     */
    private static final int PICK_IMG = 99;
    private static final int PICK_CITY = 102;
    private final ImageUploader headerUploader = new ImageUploader();
    /**
     * Stays null until a non-empty path comes back from the picture picker; a non-null value makes
     * updateUser upload the image before sending the other fields.
     */
    private String headPath;
    /**
     * A null value means the field is left out of the update; updateImageUrl is either null or the
     * URL returned by the uploader.
     */
    private String updateUserName;
    private String updateLocation;
    private String updateSex;
    private String updateImageUrl;
    /**
     * Created lazily by showProgressDialog and dismissed only by dismissDialog.
     */
    ProgressDialog dialog;

    @Override
    public int getTitleId() {
        return R.string.personal_profile;
    }

    @Override
    public int rightText() {
        return R.string.complete;
    }

    @Override
    public void onRightClicked(View v) {
        updateUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists; onViewCreated uses it to fill the views once initView has
        // found them.
        origin = app.getUserSelf().get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frg_profile, container, false);
        initView();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no user the views keep whatever the layout shows.
        if (origin != null) {
            fillContent();
        }
    }

    private void initView() {
        header = (ImageView) rootView.findViewById(R.id.setting_header_imageView);
        headerLayout = rootView.findViewById(R.id.header_layout);
        userName = (TextView) rootView.findViewById(R.id.setting_username_textView);
        userNameContent = (EditText) rootView.findViewById(R.id.setting_user_name_content_EditText);
        location = rootView.findViewById(R.id.setting_location);
        userLocationContent = (TextView) rootView.findViewById(R.id.setting_location_content);
        sexContent = (TextView) rootView.findViewById(R.id.setting_sex_content_textView);
        sex = (TextView) rootView.findViewById(R.id.setting_sex_textView);

        // Every view passed here reports to onClick, which picks the action by view id.
        UiTool.listenClick(this, headerLayout, userName, sex, location);
    }

    private void fillContent() {
        Safer.text(userNameContent, origin.getUserName());
        Safer.text(sexContent, origin.getGender());
        Safer.text(userLocationContent, origin.getLocation());
        String initImageUrl = origin.getAvatarUrl();
        if (!StringUtil.isEmpty(initImageUrl)) {
            // The same wrapped URL is used to load the image and as the key when the callback asks
            // customBitmap for the CIRCLE version; the callback's bitmap argument is not used.
            final String sUrl = ImageUrlWraper.makeUrlS(initImageUrl);
            new ImageLoader().load(sUrl, new ImageLoader.BitmapReactor() {
                @Override
                public void onResult(Bitmap bitmap) throws Exception {
                    header.setImageBitmap(customBitmap.get(sUrl, CustomBitmap.Type.CIRCLE));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout:
                // Width and height are both IMG_SIZE_HEAD; the chosen path comes back to
                // onActivityResult under PICK_IMG.
                ActivitySwitcher.pickPicture(act, "选择头像", PICK_IMG, Constants.IMG_SIZE_HEAD, Constants.IMG_SIZE_HEAD);
                break;
            case R.id.setting_sex_textView:
                // Only the exact male label becomes female; anything else, including an empty or
                // unknown value, becomes male, so two taps on a blank field give male and then
                // female.
                if (sexContent.getText().equals(getString(R.string.gender_male))) {
                    sexContent.setText(getString(R.string.gender_female));
                } else {
                    sexContent.setText(getString(R.string.gender_male));
                }
                break;
            case R.id.setting_location:
                ActivitySwitcher.pickCity(act, PICK_CITY);
                break;
        }
    }

    /**
     * An unchanged field is set to null so the loader receives only changed values. An empty name
     * also counts as unchanged, so the name cannot be cleared. Without a snapshot the fields start
     * blank, and only the ones the user filled in are sent.
     */
    private void updateUser() {
        updateUserName = userNameContent.getText().toString();
        // For example, with a snapshot name of "Tom", a field of "Tom" or "" becomes null and is
        // not sent, while "Tim" is sent.
        if (StringUtil.isEmpty(updateUserName)
                || origin != null && updateUserName.equals(origin.getUserName())) {
            updateUserName = null;
        }
        updateSex = sexContent.getText().toString();
        // With a snapshot, gender is sent only if it differs from the stored one; without one, it
        // is sent only if non-empty.
        if (origin == null ? StringUtil.isEmpty(updateSex) : updateSex.equals(origin.getGender())) {
            updateSex = null;
        }
        updateLocation = userLocationContent.getText().toString();
        if (updateLocation != null) {
            // Same rule as gender: with a snapshot "Beijing", an unchanged "Beijing" becomes null;
            // without a snapshot only a non-empty label is sent.
            if (origin == null ? StringUtil.isEmpty(updateLocation) : updateLocation.equals(origin.getLocation()))
                updateLocation = null;
        }

        // Without a new avatar and with no changed field, the activity simply finishes and no
        // request is made.
        if (headPath == null) {
            if (updateUserName == null && updateSex == null
                    && updateLocation == null) {
                act.finish();
            } else {
                updateImageUrl = null;
                updateInfo();
            }
        } else {
            // The upload callback stores the returned URL and then calls updateInfo, so the avatar
            // and any changed text go out in a single update request.
            showProgressDialog("正在上传头像...");
            headerUploader.upload(headPath,
                    new ImageUploader.UploadReactor() {
                        @Override
                        public void onResult(String url) {
                            updateImageUrl = url;
                            updateInfo();
                        }
                    });
        }
    }

    /**
     * A single dialog is reused across the upload and update steps, and only its message changes.
     * It is not cancelable, so it stays up until updateInfo's callback dismisses it; a retry after
     * that shows a new one.
     */
    private void showProgressDialog(String msg) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = ProgressDialog.show(act, "修改信息", msg);
            dialog.setCancelable(false);
        } else {
            dialog.setMessage(msg);
        }
    }

    private void dismissDialog() {
        // Any exception from dismiss, including one from a null dialog, is caught and ignored, so
        // the result handling that follows still runs.
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    private void updateInfo() {
        showProgressDialog("正在上传信息...");
        // The four values are sent as updateUser or the upload callback left them. On failure the
        // page stays open with the reason shown, and tapping complete again recomputes every
        // value.
        new UserUpdateLoader().load(updateImageUrl, updateUserName,
                updateSex, updateLocation, new UserUpdateLoader.LoadReactor() {
                    @Override
                    public void onLoad(boolean succeed, String reason) {
                        dismissDialog();
                        if (succeed) {
                            ToastUtil.show("修改成功");
                            act.finish();
                        } else {
                            ToastUtil.show("修改失败:" + reason);
                        }
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; any returned intent with data replaces the label, even
        // with a null city.
        if (requestCode == PICK_CITY && data != null) {
            // Only the label changes here, and updateUser reads the label back later.
            userLocationContent.setText(data.getStringExtra("city"));
        }
        if (requestCode == PICK_IMG && data != null) {
            String pick = data.getStringExtra("path");
            // An empty or missing path leaves the previous headPath and preview as they were.
            if (!StringUtil.isEmpty(pick)) {
                headPath = pick;
                onHeadPicked(pick);
            }
        }

    }

    private void onHeadPicked(String path) {
        // The circular version is reused if it is already cached and not recycled. Otherwise the
        // file is decoded as a square at twice the view's width (an 80-pixel view gives 160),
        // stored in bitmapCache, and looked up again. If decoding returns null, no second lookup
        // is made.
        Bitmap bm = customBitmap.get(path, CustomBitmap.Type.CIRCLE);
        if (bm == null || bm.isRecycled()) {
            Bitmap bitmap = BitmapUtil.decodeSquare(path, header.getWidth() * 2);
            if (bitmap != null) {
                bitmapCache.put(path, bitmap);
                bm = customBitmap.get(path, CustomBitmap.Type.CIRCLE);
            }
        }
        header.setImageBitmap(bm);

    }
}
