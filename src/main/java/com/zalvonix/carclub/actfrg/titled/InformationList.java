/*
 * Shows a paged, pull-to-refresh list of articles, either news or weekly reports depending on the
 * type read from the arguments, and opens a tapped article in WebFragment. Only one of adapter and
 * weeklyAdapter is created, and showList, doLoad and onRefresh all branch on type the same way, so
 * they update that one adapter over the shared newsListData. Paging goes through doLoad with
 * curPage; a refresh reloads page 0 after a one-second delay and replaces the list only when the
 * reply is not null.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.adapter.NewsListAdapter;
import com.zalvonix.carclub.adapter.PagableAdapter;
import com.zalvonix.carclub.adapter.WeeklyListAdapter;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.loader.InformationListLoader;
import com.zalvonix.carclub.model.bean.Article;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InformationList extends TitleFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PagableAdapter.MoreLoader {
    private static final int COUNT_UNIT = 20;
    public static final String LIST_TYPE_NEWS = "list_type_news";
    public static final String LIST_TYPE_WEEKLY = "list_type_weekly";
    /**
     * Loader codes for the two list kinds, passed to InformationListLoader.load.
     */
    public static final int INFORMATION = 1;
    public static final int WEEKLY = 2;
    private String type;
    private InformationListLoader loader;
    /**
     * Backing list shared with whichever adapter is built; its indexes sit one below ListView
     * positions because of the header row.
     */
    ArrayList<Article> newsListData;
    private NewsListAdapter adapter;
    private WeeklyListAdapter weeklyAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ListView newsContainer;
    private TextView insideHeader;
    private int curPage = 0;
    private View header;

    @Override
    public void doLoad() {
        if (type.equals(LIST_TYPE_NEWS)) {
            load(INFORMATION, false);
        } else if (type.equals(LIST_TYPE_WEEKLY)) {
            load(WEEKLY, false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getTitleId() {
        // type is set only here, and doLoad, onCreateView, showList and onRefresh all call equals
        // on it, so this method must have run before them; the value is read from the argument
        // stored under the LIST_TYPE_NEWS key.
        getDataFromBundle(getArguments());
        // Any type other than news gives the weekly title.
        return type.equals(LIST_TYPE_NEWS) ? R.string.news : R.string.weekly;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsListData = new ArrayList<Article>();
        loader = new InformationListLoader();
    }

    private void getDataFromBundle(Bundle extras) {
        if (null != extras) {
            type = extras.getString(LIST_TYPE_NEWS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.information_list, container, false);
        // 列表 header
        header = inflater.inflate(R.layout.group_list_header, null);
        insideHeader = (TextView) header.findViewById(R.id.list_header);

        newsContainer = (ListView) rootView.findViewById(R.id.information_list);
        newsContainer.addHeaderView(header);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.information_list_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        newsContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row; tapping position 3 opens newsListData index 2,
                // whose key becomes the key_uri argument of WebFragment.
                if (position != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_uri", newsListData.get(position-1).getKey().toString());
                    ActivitySwitcher.startFragment(act, WebFragment.class, bundle);
                }
            }
        });
        // Only the adapter for the current type is built and the other stays null, which load
        // relies on when it picks the adapter to clear.
        if (type.equals(LIST_TYPE_NEWS)) {
            insideHeader.setText("玩车资讯");
            insideHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news, 0, 0, 0);
            adapter = new NewsListAdapter(act, newsListData);
            newsContainer.setAdapter(adapter);
            adapter.setMoreLoader(this);
            adapter.setPageSize(COUNT_UNIT);
        } else if (type.equals(LIST_TYPE_WEEKLY)) {
            insideHeader.setText("玩车周报");
            insideHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.week_report, 0, 0, 0);
            weeklyAdapter = new WeeklyListAdapter(act, newsListData);
            newsContainer.setAdapter(weeklyAdapter);
            weeklyAdapter.setMoreLoader(this);
            weeklyAdapter.setPageSize(COUNT_UNIT);
        }
        return rootView;
    }

    /**
     * The int type parameter shadows the String field: it is the loader code INFORMATION or
     * WEEKLY, while showList still branches on the field.
     */
    private void load(int type, final boolean isRefresh) {
        // A refresh asks for page 0 again; curPage goes back to 0 only when its reply replaces the
        // list. Paging from onMoreLoad continues from curPage.
        loader.load(type, isRefresh ? 0 : curPage, new InformationListLoader.LoadReactor() {
            @Override
            public void onInformationLoaded(List<Article> articles) {
                // A null reply is a failed load: showList marks it on the adapter and the list and
                // curPage stay as they were. The refresh indicator stops either way.
                if (isRefresh && articles != null) {
                    curPage = 0;
                    newsListData.clear();
                    (adapter != null ? adapter : weeklyAdapter).dataCleared();
                }
                showList(articles);
                if (isRefresh) {
                    refreshLayout.setRefreshing(false);
                    if (articles != null)
                        ToastUtil.show("刷新完成");
                }
            }
        });
    }

    /**
     * Null marks a load error, an empty page marks the end, and a non-empty page advances curPage
     * and appends to newsListData; for example, after a refresh reply of 20 articles curPage is 1,
     * so the next doLoad asks for page 1.
     */
    protected void showList(List<Article> list) {
        if (type.equals(LIST_TYPE_NEWS)) {
            if (list == null) {
                adapter.setLoadError();
            } else if (list.size() == 0) {
                adapter.setNoMore();
            } else {
                curPage++;
                newsListData.addAll(list);
                adapter.onDataChange();
            }
            adapter.notifyDataSetChanged();
        } else if (type.equals(LIST_TYPE_WEEKLY)) {
            if (list == null) {
                weeklyAdapter.setLoadError();
            } else if (list.size() == 0) {
                weeklyAdapter.setNoMore();
            } else {
                curPage++;
                newsListData.addAll(list);
                weeklyAdapter.onDataChange();
            }
            weeklyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The reload waits 1000 ms on a Handler bound to the calling thread's looper, then
        // requests page 0 for the current type.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type.equals(LIST_TYPE_NEWS)) {
                    load(INFORMATION, true);
                } else if (type.equals(LIST_TYPE_WEEKLY)) {
                    load(WEEKLY, true);
                }
            }
        }, 1000);
    }
}
