/*
 * Shows the paged results of a group search for the keyword passed under KEY_FOR_SEARCH, and
 * finishes the activity when that keyword is missing. The adapter is bound to the ListView in
 * onCreateView with a page size of 20, and its more-loader callback doLoad fetches page curPage
 * through the single GroupSearchLoader; showResult appends each non-empty page and advances
 * curPage.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.adapter.GroupSearchResultAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.loader.GroupSearchLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.net.INetState;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupSearchResult extends TitleFragment implements PagableAdapter.MoreLoader {
    private static final Logger LOG = LoggerFactory.getLogger(GroupSearchResult.class);
    /**
     * 通信相关
     */
    protected INetState netState;
    public static final String KEY_FOR_SEARCH = "key_word";
    private static final int COUNT_UNIT = 20;
    private GroupSearchLoader searchLoader;
    private GroupSearchResultAdapter adapter;
    private String keyWords;
    private ListView groupList;
    private int curPage = 0;
    private ArrayList<Group> groups = new ArrayList<Group>();

    @Override
    public void doLoad() {
        loadGroup();
    }

    @Override
    public int getTitleId() {
        return R.string.search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromBundle(getArguments());
        // Without a keyword there is nothing to search, so the host activity is closed and no
        // loader or net state is set up.
        if (null == keyWords) {
            act.finish();
        } else {
            searchLoader = new GroupSearchLoader();
            netState = app.getNetState();
        }
    }

    private void getDataFromBundle(Bundle bundle) {
        if (null != bundle) {
            keyWords = bundle.getString(KEY_FOR_SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        groupList = (ListView) inflater.inflate(R.layout.group_search_result, container, false);
        rootView = groupList;
        adapter = new GroupSearchResultAdapter(act, groups);
        adapter.setMoreLoader(this);
        adapter.setPageSize(COUNT_UNIT);
        groupList.setAdapter(adapter);
        return rootView;
    }

    private void loadGroup() {
        LoggerUtil.t(LOG, "search groups", keyWords+"");
        // The reply's key is not checked; every reply is handled as the result for keyWords.
        searchLoader.load(keyWords, curPage, new GroupSearchLoader.LoadReactor() {
            @Override
            public void onLoaded(String key, List<Group> groupList) {
                showResult(groupList);
            }
        });

    }

    /**
     * Null marks a load error and an empty page marks the end; a non-empty page advances curPage
     * and appends to groups, the list passed to the adapter's constructor, before the final notify
     * redraws the list.
     */
    protected void showResult(List<Group> list) {
        if (null == list) {
            adapter.setLoadError();
        } else if (list.size() == 0) {
            adapter.setNoMore();
            adapter.getRealCount();
        } else {
            curPage++;
            adapter.onDataChange();
            groups.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
