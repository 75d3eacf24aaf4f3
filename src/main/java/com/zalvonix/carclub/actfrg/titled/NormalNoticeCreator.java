/*
 * Lets the user attach up to eight images to a normal notice, then posts the notice. Chosen images
 * arrive as JSON in onImageChosed, are kept in imgList and are shown through an AddImgAdapter
 * whose delete callback comes back here. On publish the images are uploaded one at a time, and
 * each upload callback starts the next one. Their URLs collect in imgUrls, then onImageFinished
 * sets them on the notice and uploadNotice posts it. One progress dialog, held in the dialog
 * field, is shared across these steps.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.adapter.AddImgAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.cache.CacheCenter;
import com.zalvonix.carclub.loader.ImageUploader;
import com.zalvonix.carclub.loader.NoticeCreateLoader;
import com.zalvonix.carclub.model.bean.NoticeCreate;
import com.zalvonix.carclub.utils.ListUtil;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.utils.image.ImageItem;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NormalNoticeCreator extends NoticeCreatorBase implements AddImgAdapter.DelImageListencer{
    private static final Logger LOG = LoggerFactory.getLogger(NormalNoticeCreator.class);

    /**
     * Request code passed to the picture picker; NoticeCreator checks the same value when it
     * routes the picker result here.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Cap on attached images; the picker's limit and the remaining-count label are both derived
     * from it.
     */
    private static final int MAX_IMGS = 8;
    protected View rootView;
    protected NaviActivity act;
    /**
     * Stays null until the first batch of images is added, so callers test for null or go through
     * getChosedSize.
     */
    protected ArrayList<ImageItem> imgList;
    protected ImageUploader imgUploader;
    protected NoticeCreateLoader noticeUploader;
    /**
     * URLs of the images uploaded in the current publish attempt, in upload order; publish resets
     * it to null and addUrl creates it on the first URL.
     */
    protected ArrayList<String> imgUrls;
    protected NoticeCreate newNotice;
    protected String gid;
    protected TextView texNumLeft;
    protected ImageView imgAdd;
    protected HListView hlv;
    protected AddImgAdapter imgAdapter;
    ProgressDialog dialog;


    public NormalNoticeCreator(NaviActivity act, String gid) {
        this.act = act;
        this.gid = gid;
        imgUploader = new ImageUploader();
        noticeUploader = new NoticeCreateLoader();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_normal_notice_creator, container, false);
        initView();
        return rootView;
    }
    public void initView(){
        imgAdd = (ImageView) rootView.findViewById(R.id.notice_addimg);
        texNumLeft = (TextView) rootView.findViewById(R.id.image_num_left);
        hlv = (HListView) rootView.findViewById(R.id.notice_imgs);
        texNumLeft.setText(act.getResources().getString(R.string.init_img_num_left));
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiseImage();
            }
        });
    }
    @Override
    public void publish(NoticeCreate newNotice) {
        this.newNotice = newNotice;
        // With no images the notice is posted at once. Otherwise the upload chain starts at index
        // 0 and ends in onImageFinished, which posts it. URLs of an earlier attempt are dropped, as
        // every image is uploaded again.
        if(!ListUtil.isEmpty(imgList)){
            imgUrls = null;
            uploadImages(0);
        }else{
            uploadNotice();
        }
    }

    protected void choiseImage() {
        // With 8 images already chosen the user only gets a toast. With 3 chosen the picker opens
        // with a limit of 5, and with none chosen the limit is 8.
        if(imgList != null && getChosedSize() >= MAX_IMGS){
            ToastUtil.show(getString(R.string.img_too_many));
        }else{
            ActivitySwitcher.pickPictures(act, "选择话题图片", PICK_IMAGE, (MAX_IMGS - getChosedSize()));
        }
    }

    public int getChosedSize() {
        return imgList != null? imgList.size() : 0;
    }

    /**
     * Only reachable through the adapter, which exists once addToList has run, so imgList is
     * non-null here; the int overload removes by position.
     */
    @Override
    public void delImageAtPostion(int postion) {
        imgList.remove(postion);
        changeImgNum();
        imgAdapter.notifyDataSetChanged();
    }
    public void onImageChosed(String imagesInfo){
        if(!StringUtil.isEmpty(imagesInfo)){
            // The string is a JSON array of ImageItem objects; an empty string or an empty array
            // leaves the list untouched.
            List<ImageItem> images = JSONObject.parseArray(imagesInfo, ImageItem.class);
            if(!ListUtil.isEmpty(images)){
                addToList(images);
            }
        }
    }
    public void addToList(List<ImageItem> images) {
        // The list, the adapter and the delete listener are set up once; later batches only append
        // and refresh.
        if (imgList == null) {
            imgList = new ArrayList<>();
            imgAdapter = new AddImgAdapter(act, imgList);
            imgAdapter.setDelImageListencer(this);
            hlv.setAdapter(imgAdapter);
        }
        // The batch is appended as given; the cap is applied earlier, through the count handed to
        // the picker.
        imgList.addAll(images);
        changeImgNum();
        imgAdapter.notifyDataSetChanged();
    }
    public  void changeImgNum(){
        // Fills the remaining-count format string: with 3 chosen it shows 8 minus 3, which is 5.
        // It reads the fragment's resources, so the fragment must be attached.
        texNumLeft.setText(getResources().getString(R.string.img_num_left, (MAX_IMGS - getChosedSize())));
    }
    /**
     * 上传照片
     * @param index
     */
    public void uploadImages(final int index){
        // The chain ends once index passes the last image. With 3 images, uploads run for 0, 1 and
        // 2, and the call with 3 finishes.
        if(index >= getChosedSize()){
            onImageFinished();
        }else {
            // The message shows the 1-based position over the total, so index 1 of 3 gives 2/3.
            showProgressDialog("正在上传图片 " + (index + 1) + "/" + getChosedSize());
            String path = imgList.get(index).getImagePath();
            imgUploader.upload(path, new ImageUploader.UploadReactor() {
                @Override
                public void onResult(String url) {
                    if (url != null) {
                        addUrl(url);
                        // The next image starts only from this callback, so uploads never overlap
                        // and the URLs stay in image order.
                        uploadImages(index + 1);
                    } else {
                        ToastUtil.show("上传图片" + getString(R.string.failed));
                        dismissDialog();
                        // Nulling the field makes the next showProgressDialog build a fresh
                        // dialog. Later images are skipped, and the URLs gathered so far stay
                        // until the next publish resets them.
                        dialog = null;
                    }
                }
            });
        }
    }
    /**
     * 上传话题
     */
    public void uploadNotice() {
        showProgressDialog("正在发布话题...");
        noticeUploader.upload(newNotice, new NoticeCreateLoader.UploadReactor() {
            @Override
            public void onResult(boolean succeed) {
                dismissDialog();
                ToastUtil.show(getString(R.string.create_notice) +
                        getString(succeed ? R.string.succeed : R.string.failed));
                // On success the temporary upload files are cleared, the created event fires for
                // this group and the activity closes. On failure the notice is kept, so the user
                // can publish again.
                if (succeed) {
                    LoggerUtil.t(LOG, "succeed creating notice");
                    resetAll();
                    act.finishSelf();
                } else {
                    LOG.error("FAILED creating notice");
                }
            }
        });
    }
    /**
     * 清空缓存数据
     */
    protected void resetAll() {
        CacheCenter.clearUploadTempFile(act);
        // 触发话题新建成功事件
        app.getEventCenter().evtNtcCreated(gid);
    }

    public void onImageFinished(){
        // With no uploaded URL the pending notice is dropped and nothing is posted.
        if(imgUrls == null || imgUrls.isEmpty()){
            newNotice = null;
        }else {
            newNotice.setImgList(imgUrls);
            uploadNotice();
        }
    }

    protected void addUrl(String url) {
        if(imgUrls == null){
            imgUrls = new ArrayList<>();
        }
        imgUrls.add(url);
    }


    public void showProgressDialog(String msg){
        // One dialog is reused while the field holds it, and shown again if a failed post has
        // dismissed it. A new one is made only after the field is set to null.
        if(dialog == null){
            dialog = ProgressDialog.show(act, "发布话题", msg);
        }else{
            dialog.setMessage(msg);
            dialog.show();
        }
    }
    public void dismissDialog() {
        // Any exception from dismiss is swallowed, including the one from a null dialog field.
        try {
            dialog.dismiss();
        } catch (Exception ex) {

        }
    }
}
