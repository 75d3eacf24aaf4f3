/*
 * Shows the hot groups under a header, loading them once when the view is created, while the
 * navigation bar's right button opens the GroupSearch fragment. HotListLoader takes no page, and
 * showResult replaces the whole list with each reply and then marks the adapter as having no more,
 * which fits doLoad, the more-loader callback, doing nothing.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actlink.NaviRightDecorator;
import com.zalvonix.carclub.adapter.GroupSearchResultAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.loader.HotListLoader;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class HotGroup extends TitleFragment implements NaviRightDecorator, PagableAdapter.MoreLoader {
    private static final int COUNT_UNIT = 20;
    private ListView groupContainer;
    private GroupSearchResultAdapter adapter;
    private ArrayList<Group> groups;
    private HotListLoader loader;
    private TextView insideHeader;
    private View header;

    @Override
    public int getTitleId() {
        return R.string.group;
    }

    /**
     * Turns the right bar button into a search icon with no text.
     */
    @Override
    public void decorRightBtn(TextView btnImage) {
        btnImage.setText("");
        btnImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_white, 0, 0, 0);
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.startFragment(getActivity(), GroupSearch.class);
            }
        });
    }

    @Override
    public void doLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groups = new ArrayList<Group>();
        // Created once per fragment and reused by each load.
        loader = new HotListLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hot_group_list, container, false);

        // 列表 header
        header = inflater.inflate(R.layout.group_list_header, null);
        insideHeader = (TextView) header.findViewById(R.id.list_header);
        insideHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot_group, 0, 0, 0);

        groupContainer = (ListView) rootView.findViewById(R.id.hot_group_container);
        adapter = new GroupSearchResultAdapter(act, groups);
        adapter.setMoreLoader(this);
        adapter.setPageSize(COUNT_UNIT);

        // The header is added before setAdapter, as ListView requires on older platform versions.
        groupContainer.addHeaderView(header);
        groupContainer.setAdapter(adapter);

        loadGroup();
        return rootView;
    }

    private void loadGroup() {
        loader.load(new HotListLoader.LoadReactor() {
            @Override
            public void onLoaded(List<Group> groupList) {
                showResult(groupList);
            }
        });
    }

    /**
     * groups is cleared first so each reply replaces the list instead of appending; an empty reply
     * marks the end and a null one marks a load error, and setNoMore is then called after every
     * reply.
     */
    protected void showResult(List<Group> list) {
        if (!ListUtil.isEmpty(groups)) {
            groups.clear();
        }
        if (!ListUtil.isEmpty(list)) {
            groups.addAll(list);
            adapter.onDataChange();
        } else {
            if(null==list) {
                adapter.setLoadError();
            } else {
                adapter.setNoMore();
            }
        }
        adapter.setNoMore();
        adapter.notifyDataSetChanged();
    }
}
