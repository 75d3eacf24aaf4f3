/*
 * Runs the notice publishing screen: a shared text box with location and tag controls, plus three
 * child creator fragments (normal, vote and QA) switched as tabs. setTabSelection hides every
 * created child, then shows or adds the chosen one and records its kind in publishType. Picker
 * results come back through onActivityResult and are routed by request code: images to the normal
 * or QA creator, a group list to the vote creator, a street to the location label and a tag into
 * the text. On publish, genNoticeInfo builds one NoticeCreate from the shared fields and hands it
 * to the creator that matches publishType.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actdlg.ConfirmDialog;
import com.zalvonix.carclub.actlink.ActDecorator;
import com.zalvonix.carclub.actlink.NaviLeftListener;
import com.zalvonix.carclub.actlink.NaviRightListener;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.Locator;
import com.zalvonix.carclub.cache.CacheCenter;
import com.zalvonix.carclub.model.bean.NoticeCreate;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.utils.image.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeCreator extends TitleFragment implements View.OnClickListener, ActDecorator, NaviLeftListener,NaviRightListener{
    private static final Logger LOG = LoggerFactory.getLogger(NoticeCreate.class);

    public static final String EXT_GID = "group_id";
    public static final String EXT_GNAME = "group_name";
    /* 标识 图片选择*/
    private static final int PICK_IMAGE = 1;
    /* 标识 普通话题*/
    private static final int NORMAL = -1;
    /* 标识 投票话题*/
    private static final int VOTE = -2;
    /* 标识 问答话题*/
    private static final int QA = -3;
    /* 标识 话题发布的类型: 投票 问答 普通*/
    private int publishType;
    /**
     * Request code for the group picker; its result goes only to the vote creator.
     */
    private static final int PICK_GROUP = 101;
    /* 标识 圈子id */
    private String gid = "1";
    private NoticeCreate newNotice;
    private ArrayList<ImageItem> imgList;
    /* 临时存储本地话题标签 */
    private ArrayList<String> temTagList;
    /* 临时存储选中的话题标签 */
    private ArrayList<String> tagList;
    /* 定位工具 */
    private Locator locator;
    /* 定位显示工具栏 */
    private TextView txtLocation;
    /* 标签工具栏 */
    private TextView tagMark;
    private NormalNoticeCreator normalNoticeCreator;
    private VoteNoticeCreator voteNoticeCreator;
    private QANoticeCreator qANoticeCreator;
    /* fragment管理器 */
    private FragmentManager fragmentManager;
    /**
     * Request codes for the tag picker and the street picker, matched in onActivityResult.
     */
    public static final int PICK_TAG = 5;
    public static final int PICK_STREET = 99;
    /* 编辑正文部分 */
    private EditText edtContent;

    ProgressDialog dialog;

    private TextView normalNotice;
    private TextView voteNotice;
    private TextView qaNotice;


    @Override
    public void beforeContentView() {
        // Keeps the soft keyboard shown and resizes the window around it.
        act.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void afterContentView(){
        act.delegateResize();
    }
    @Override
    public int getTitleId() {
        return R.string.notice_publish;
    }
    @Override
    public int rightText() {
        return R.string.publish;
    }

    @Override
    public void onRightClicked(View v) {
        // Publishing is refused only when the text and the image list are both empty.
        if(TextUtils.isEmpty(edtContent.getText()) && hasNoImage()){
            ToastUtil.show("还没有内容哦~");
        }else {
            publish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getDataFromBundle has to run before setTabSelection(0), which builds the normal creator
        // with the gid as read at that moment.
        super.onCreate(savedInstanceState);
        getDataFromBundle(getArguments());
        fragmentManager = getFragmentManager();
        locator = new Locator(act);
        temTagList = new ArrayList<>();
        // 第一次启动时系统默认显示普通话题发布界面
        setTabSelection(0);
    }
    /**
     * 根据传入的index参数来设置选中的tab页
     * @param index 每个tab页对应的下标。0表示普通，1表示投票 2表示问答。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment
        hideFragments(transaction);
        // Each creator is created and added once, then only shown again, so its state survives tab
        // switches. An index outside 0 to 2 leaves every child hidden and publishType unchanged.
        switch (index) {
            case 0:
                publishType = NORMAL;
                if (normalNoticeCreator == null) {
                    normalNoticeCreator = new NormalNoticeCreator(act, gid);
                    transaction.add(R.id.multi_content, normalNoticeCreator);
                    LOG.info("normalNotice");
                } else {
                    transaction.show(normalNoticeCreator);
                }
                break;
            case 1:
                publishType = VOTE;
                if (voteNoticeCreator == null) {
                    voteNoticeCreator = new VoteNoticeCreator(act, gid);
                    transaction.add(R.id.multi_content, voteNoticeCreator);
                } else {
                    transaction.show(voteNoticeCreator);
                }
                break;
            case 2:
                publishType = QA;
                if (qANoticeCreator == null) {
                    qANoticeCreator = new QANoticeCreator(act, gid);
                    transaction.add(R.id.multi_content, qANoticeCreator);
                } else {
                    transaction.show(qANoticeCreator);
                }
                break;
        }
        // commit schedules the transaction; the fragment manager applies the hide, add or show
        // later.
        transaction.commit();
    }
    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (normalNoticeCreator != null) {
            transaction.hide(normalNoticeCreator);
        }
        if (voteNoticeCreator != null) {
            transaction.hide(voteNoticeCreator);
        }
        if (qANoticeCreator != null) {
            transaction.hide(qANoticeCreator);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_notice_create, container, false);
        initView();
        return rootView;
    }

    private void getDataFromBundle(Bundle extras) {
        if (extras != null) {
            // getString gives null when the key is missing, and a null gid makes publish close the
            // screen instead of posting.
            gid = extras.getString(EXT_GID);
        }
    }

    private void initView() {
        edtContent = (EditText) rootView.findViewById(R.id.notice_content);
        edtContent.requestFocus();
        txtLocation = (TextView) rootView.findViewById(R.id.notice_location);
        tagMark = (TextView) rootView.findViewById(R.id.tag_button);
        // 监听话题类型切换部分
        normalNotice = (TextView) rootView.findViewById(R.id.normal_notice);
        voteNotice = (TextView) rootView.findViewById(R.id.vote_notice);
        qaNotice = (TextView) rootView.findViewById(R.id.qa_notice);
        normalNotice.setBackgroundResource(R.drawable.normal_notice_pressed);
        normalNotice.setOnClickListener(this);
        voteNotice.setOnClickListener(this);
        qaNotice.setOnClickListener(this);
        // 定位当前位置
        locator.getLocation(new Locator.LocatorListener() {
            @Override
            public void onLocation(AMapLocation location) {
                // Shows the street of the located position, or a fixed fallback place name when no
                // location comes back.
                if (location != null) {
                    txtLocation.setText(location.getStreet());
                } else {
                    txtLocation.setText("浙江 杭州");
                }
            }
        });

        txtLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The chosen street returns through onActivityResult under PICK_STREET, and the
                // chosen tag returns under PICK_TAG.
                ActivitySwitcher.pickStreet(act, PICK_STREET);
            }
        });
        tagMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.jumpToTagListShow(act, PICK_TAG);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_notice:
                normalNotice.setBackgroundResource(R.drawable.normal_notice_pressed);
                voteNotice.setBackgroundResource(R.drawable.vote_notice_un);
                qaNotice.setBackgroundResource(R.drawable.qa_notice_un);
                setTabSelection(0);
                break;
            case R.id.vote_notice:
                normalNotice.setBackgroundResource(R.drawable.normal_notice_un);
                voteNotice.setBackgroundResource(R.drawable.vote_notice_pressed);
                qaNotice.setBackgroundResource(R.drawable.qa_notice_un);
                // Each call commits its own transaction. The first shows the normal creator,
                // creating it if absent, and the second hides it again and shows the vote one.
                setTabSelection(0);
                setTabSelection(1);
                break;
            case R.id.qa_notice:
                normalNotice.setBackgroundResource(R.drawable.normal_notice_un);
                voteNotice.setBackgroundResource(R.drawable.vote_notice_un);
                qaNotice.setBackgroundResource(R.drawable.qa_notice_pressed);
                setTabSelection(0);
                setTabSelection(2);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled; any other outcome is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode){
                case PICK_GROUP:
                    if (requestCode == PICK_GROUP && data != null) {
                        // The group list is forwarded only while the vote tab is active.
                        if (publishType == VOTE && voteNoticeCreator != null) {
                            voteNoticeCreator.onGroupChose(data.getStringExtra("groupList"));
                        }
                    }
                    break;
                case PICK_STREET: {
                    String changeLocation = data.getStringExtra("street");
                    txtLocation.setText(changeLocation);
                    break;
                }
                case PICK_TAG:
                    if (data != null) {
                        // Only the first tag of the returned JSON list is used. It is remembered
                        // in temTagList and inserted as #tag# at the cursor, which is the form
                        // genNoticeInfo later recognises.
                        List<String> choseTagList =
                                JSONObject.parseArray(data.getStringExtra("tag"), String.class);
                        ToastUtil.show(choseTagList.get(0) + "");
                        temTagList.add(choseTagList.get(0));
                        int index = edtContent.getSelectionStart();
                        Editable edit = edtContent.getEditableText();
                        edit.insert(index, "#"+choseTagList.get(0)+"#");
                    }
                    break;
                case PICK_IMAGE:
                    // Images go to the creator of the active tab; on the vote tab they are
                    // dropped.
                    if(publishType == NORMAL && normalNoticeCreator != null){
                        normalNoticeCreator.onImageChosed(data.getStringExtra("images"));
                    }else if(publishType == QA && qANoticeCreator != null){
                        qANoticeCreator.onImageChosed(data.getStringExtra("images"));
                    }
                    break;
            }
        }
    }

    /**
     * 发布话题
     */
    protected void publish() {
        // Without a group id the screen closes and nothing is posted.
        if (gid == null) {
            act.finish();
        } else {
            // The shared fields are gathered fresh on each publish, and only the creator of the
            // active tab receives the notice.
            newNotice = genNoticeInfo();
            switch (publishType){
                case NORMAL:
                    if(normalNoticeCreator != null){
                        normalNoticeCreator.publish(newNotice);
                    }
                    break;
                case VOTE:
                    if(voteNoticeCreator != null){
                        voteNoticeCreator.publish(newNotice);
                    }
                    break;
                case QA:
                    if(qANoticeCreator != null){
                        qANoticeCreator.publish(newNotice);
                    }
                    break;
            }
        }
    }
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception ex) {

        }
    }

    protected void resetAll() {
        CacheCenter.clearUploadTempFile(act);

        // 触发话题新建成功事件
        app.getEventCenter().evtNtcCreated(gid);
    }

    private NoticeCreate genNoticeInfo() {
        String content = edtContent.getText().toString();

        NoticeCreate notice = new NoticeCreate();
        notice.setGid(gid);
        notice.setContent(content);
        // The location is whatever the label shows: the located street, the fallback, or a street
        // picked later.
        notice.setLocation(txtLocation.getText().toString());
        if(tagList == null ){
            tagList = new ArrayList<>();
        }
        // Refilled on each publish; each piece of the content gives at most one tag, even when
        // the same tag was picked twice.
        tagList.clear();
        // Example: content go #race# now, with race in temTagList, splits into go, race and now,
        // which gives the tag list [race]. A tag that was picked but later erased from the text is
        // not included.
        String[] splitedContent = content.split("#");
        for (int i = 0;i<splitedContent.length;i++){
            for (int j = 0; j < temTagList.size();j++){
                if(splitedContent[i].equals(temTagList.get(j))){
                    tagList.add(temTagList.get(j));
                    break;
                }
            }

        }
        notice.setTagList(tagList);
        return notice;
    }

    @Override
    public boolean onLeftClicked() {
        // Leaves at once when nothing was entered, otherwise asks for confirmation; false is
        // returned in both cases.
        if (TextUtils.isEmpty(edtContent.getText()) && hasNoImage()) {
            act.finishSelf();
        } else {
            showQuitConfirm();
        }
        return false;
    }

    private boolean hasNoImage() {
        // True when the list was never created or holds no items.
        return imgList == null || imgList.size() ==0;
    }

    private void showQuitConfirm() {
        new ConfirmDialog()
                .setDesc("放弃本次编辑？")
                .setSureListener(new ConfirmDialog.SureListener() {
                    // Hides the keyboard before finishing; dismissDialog swallows any failure,
                    // including one caused by a null dialog field.
                    public void onSure() {
                        hideKeyboard();
                        dismissDialog();
                        act.finishSelf();
                    }
                }).show(getFragmentManager(), "leave");

    }
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text box's window token, so the box must already be attached to a window.
        imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
    }

}
