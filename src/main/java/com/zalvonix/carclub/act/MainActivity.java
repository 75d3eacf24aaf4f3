/*
 * Main screen with two ViewPager pages, a DiscoveryFragment at index 0 and a SquareFragment at
 * index 1, plus tab views that select pages and buttons that open the personal center and the
 * notice creator. curPage tracks the shown page; notifyVisible tells that page's TabSupport it was
 * shown or hidden and brackets it with Umeng page start and end events, driven by swipes,
 * onResume, onPause and onNewIntent. The activity also checks for app updates once, passes car and
 * city picker results to the discovery page, and exits on a second back press within two seconds.
 */
package com.zalvonix.carclub.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.DiscoveryFragment;
import com.zalvonix.carclub.actfrg.SquareFragment;
import com.zalvonix.carclub.actfrg.titled.NoticeCreator;
import com.zalvonix.carclub.actfrg.titled.PersonalCenter;
import com.zalvonix.carclub.actlink.TabSupport;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.GroupKeeper;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class MainActivity extends BaseFragAct implements View.OnClickListener, GroupKeeper.JoinObveser {
    // intent extra
    public static final String EXT_INDEX = "index";

    /**
     * Page index of the group tab; PICK_CARS and PICK_CITY are request codes matched in
     * onActivityResult.
     */
    public static final int PAGE_GROUP = 0;
    public static final int PICK_CARS = 1;
    public static final int PICK_CITY = 2;

    private GroupKeeper grpKeeper;
    private View tabGroup;
    private View tabSquare;
    private View btnPersonal;

    private View btnpublish;
    private ViewPager pager;

    private boolean updateChecked = false;
    /**
     * Starts on page 1, the square page; onResume applies it and switchTabSquare in onCreate
     * highlights the matching tab.
     */
    private int curPage = 1;

    private CommonPagerAdapter adapter;
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grpKeeper = HcbApp.getSelf().getGroupKeeper();
        // Paired with unregistObveser in onDestroy; both callbacks below are empty.
        grpKeeper.registObveser(this);
        setContentView(R.layout.act_main);
        tabGroup = findViewById(R.id.tab_group);
        tabSquare = findViewById(R.id.tab_square);
        btnPersonal = findViewById(R.id.btn_to_personal);
        btnpublish = findViewById(R.id.btn_to_publish);
        UiTool.listenClick(this, tabGroup, tabSquare, btnPersonal, btnpublish);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new CommonPagerAdapter(getSupportFragmentManager());
        pager.setOnPageChangeListener(pageListener);
        pager.setAdapter(adapter);
        switchTabSquare();
        checkUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tab_group:
            pager.setCurrentItem(PAGE_GROUP, true);
            break;
        case R.id.tab_square:
            // The tab highlight changes in pageListener once the page actually changes.
            pager.setCurrentItem(1, true);
            break;
        case R.id.btn_to_personal:
            ActivitySwitcher.startFragment(this, PersonalCenter.class);
            break;
        case R.id.btn_to_publish:
            goNoticePublish();
            break;
        default:
            break;
        }
    }

    private void goNoticePublish() {
        Bundle bundle = new Bundle();
        // Passes a null group id when the default preferences hold no key_gid.
        bundle.putString("group_id", PreferenceManager.getDefaultSharedPreferences(this).getString("key_gid", null));
        ActivitySwitcher.startFragment(this, NoticeCreator.class, bundle);
    }

    private void switchTabGroup() {
        tabGroup.setSelected(true);
        tabSquare.setSelected(false);
    }

    private void switchTabSquare() {
        tabGroup.setSelected(false);
        tabSquare.setSelected(true);
    }

    private void checkUpdate() {
        if (!updateChecked) {
            UmengUpdateAgent.setDeltaUpdate(false);
            UmengUpdateAgent.update(this);
            updateChecked = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            // A missing extra keeps the current page; any value at or below 0 maps to 0 and any
            // other to 1, e.g. 5 gives 1 and -3 gives 0.
            curPage = intent.getIntExtra(EXT_INDEX, curPage);
            if (curPage <= 0) {
                curPage = PAGE_GROUP;
            } else if (curPage >= 1) {
                curPage = 1;
            }
            pager.setCurrentItem(curPage, false);
            notifyVisible(true);
        }
    }

    private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The hide call must run before curPage is reassigned because notifyVisible reads
            // curPage; selecting the page already shown only repeats the show call.
            if (curPage != position) {
                notifyVisible(false);
                curPage = position;
                if (position == PAGE_GROUP) {
                    switchTabGroup();
                } else {
                    switchTabSquare();
                }
            }
            notifyVisible(true);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // No animation, so coming back shows the saved page directly.
        pager.setCurrentItem(curPage, false);
        notifyVisible(true);
    }

    private List<String> joindGid = null;

    @Override
    public void onJoined(String gid) {
    }

    @Override
    public void onQuited(String gid) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking that onResume starts again.
        notifyVisible(false);
    }

    @Override
    protected void onDestroy() {
        grpKeeper.unregistObveser(this);
        super.onDestroy();
    }

    private String getCurFragName() {
        TabSupport tab = adapter.getTab(curPage);
        // NONE when that page's fragment has not been instantiated yet.
        return tab == null ? "NONE" : tab.getClass().getSimpleName();
    }

    private void notifyVisible(boolean visible) {
        // Does nothing until the page exists. Page end is reported before hiding and page start
        // after showing, so each start pairs with an end for the same fragment name.
        TabSupport tab = adapter.getTab(curPage);
        if (tab != null) {
            if (!visible) {
                MobclickAgent.onPageEnd(getCurFragName());
            }
            tab.onVisibleChange(visible);
            if (visible) {
                MobclickAgent.onPageStart(getCurFragName());
            }
        }
    }

    class CommonPagerAdapter extends FragmentStatePagerAdapter {

        public CommonPagerAdapter(FragmentManager fm) {
            super(fm);
            // instantiateItem fills the array, also with the fragments restored after a
            // recreation, which skip getItem. Entries stay null until the pager requests that page.
            fragments = new Fragment[2];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            fragments[position] = (Fragment) super.instantiateItem(container, position);
            return fragments[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Index 0 creates the discovery page; any other index creates the square page.
            if (position == 0) {
                fragments[position] = new DiscoveryFragment();
            } else {
                fragments[position] = new SquareFragment();
            }
            return fragments[position];
        }

        /**
         * Left empty so pages are never removed from the container or the fragment manager; once
         * created, both fragments stay and their array entries remain valid.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public TabSupport getTab(int position) {
            // Null until the page is instantiated; each fragment must implement TabSupport or the
            // cast throws.
            return (TabSupport) fragments[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private static final int SECOND = 1000;
    private long backPressTime = 0;

    @Override
    public void onBackPressed() {
        long now = SystemClock.uptimeMillis();
        // SECOND << 1 is 2000 ms: presses 1500 ms apart exit, while presses 2500 ms apart only
        // reset the timer and show the hint again. uptimeMillis is not moved by wall-clock
        // changes.
        if (now - backPressTime > SECOND << 1) {
            backPressTime = now;
            ToastUtil.show(getString(R.string.press_again_to_leave));
        } else {
            ToastUtil.cancel();
            onExit();
        }
    }

    private void onExit() {
        // Tells the analytics agent the process is ending, finishes, then runs the application's
        // onTerminate so praise state gets saved.
        MobclickAgent.onKillProcess(this);
        finish();
        HcbApp.getSelf().onTerminate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Picker results go to the discovery page at index 0. instantiateItem also finds it when
        // the activity was recreated and the pager has not laid out its pages yet.
        DiscoveryFragment discovery = (DiscoveryFragment) adapter.instantiateItem(pager, 0);
        // Handled only on RESULT_OK with data; a missing brand or city extra arrives as null.
        if(resultCode == RESULT_OK && data != null){
            if (requestCode == PICK_CARS && data != null) {
                discovery.onPickBrand(data
                        .getStringExtra("brand"));
            }
            if (requestCode == PICK_CITY && data != null) {
                discovery.onPickCity(data
                        .getStringExtra("city"));
            }
        }
    }

}
