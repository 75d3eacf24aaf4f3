/*
 * Shows the detail page of a normal notice. The notice passed as JSON in the arguments is parsed
 * first and its basic info is shown at once. The full detail is then loaded by nid, with cached
 * data allowed, and redrawn through refreshView. Pull-to-refresh reloads without the cache and
 * reports the outcome in a toast.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.loader.NormalNoticeDetailLoader;
import com.zalvonix.carclub.model.bean.NormalNotice;
import com.zalvonix.carclub.model.bean.NoticeDetail;
import com.zalvonix.carclub.utils.LoggerUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NormalNoticeDetShow extends NoticeDetailShow {
    private static final Logger LOG = LoggerFactory.getLogger(NormalNoticeDetShow.class);

    public static final String KEY_NORMAL_NOTICE = "key_normal_notice";
    public static final String KEY_COMMENT = "key_comment";
    private NormalNotice mNormalNotice;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the base onCreate, so notice, mNormalNotice and focusId are already set when
        // the base onCreate runs.
        getNoticeFromBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_notice_detail, container, false);
        vScroll = (PullToRefreshScrollView) rootView.findViewById(R.id.ntc_scroll);
        vScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // acceptCache is false and isReflash is true, so either callback stops the refresh
                // spinner and shows a result toast.
                loadData(false, true);
            }
        });

        initView();
        showBasicInfo(notice, NoticeType.NORMAL);
        loadData(true, false);
        return rootView;
    }
    @Override
    protected void refreshView() {
        // Redraws from the loaded detail rather than the bundle notice; scrolling runs last, after
        // content and comments are shown.
        judgeCreator(detail);
        showBasicInfo(detail, NoticeType.NORMAL);
        showContent();
        showComments();
        scrollIfNeed();
    }
    @Override
    public void loadData(boolean acceptCache, final boolean isReflash) {
        // Without a notice from the arguments nothing is requested and no callback fires.
        if (mNormalNotice != null) {
            new NormalNoticeDetailLoader().load(mNormalNotice.getNid(), acceptCache, new NormalNoticeDetailLoader.LoadReactor() {
                @Override
                public void onLoaded(NoticeDetail newdetail) {
                    LoggerUtil.t(LOG, "get normal_notice_detail:{}", newdetail);
                    detail = newdetail;
                    refreshView();
                    if (isReflash) {
                        ToastUtil.show("刷新成功");
                        vScroll.onRefreshComplete();
                    }
                }

                @Override
                public void onError(String errDesc) {
                    LoggerUtil.t(LOG, "ERROR when get detail for nid:{}", notice.getNid());
                    // Falls back to the generic retry text when the loader gives no description;
                    // on a refresh a second toast follows.
                    ToastUtil.show(StringUtil.isEmpty(errDesc) ? getString(R.string.load_err_retry) : errDesc);
                    if (isReflash) {
                        ToastUtil.show("刷新失败");
                        vScroll.onRefreshComplete();
                    }
                }
            });
        }
    }

    @Override
    public void getNoticeFromBundle(Bundle bundle) {
        if (bundle != null) {
            String strNotice = bundle.getString(KEY_NORMAL_NOTICE);
            if (!StringUtil.isEmpty(strNotice)) {
                // notice and mNormalNotice end up as the same parsed object; focusId is read only
                // when a notice string is present.
                notice = mNormalNotice = JSONObject.parseObject(strNotice, NormalNotice.class);
                LoggerUtil.t(LOG, "init notice-detail-page with notice:{}", notice);

                focusId = bundle.getString(KEY_COMMENT);
            }
        }
    }

}
