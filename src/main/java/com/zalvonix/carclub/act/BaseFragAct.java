/*
 * Base FragmentActivity that overlays a full-screen network error view whenever the shared net
 * state reports it is unavailable. onCreate takes the app's EventCenter and net state and
 * subscribes to net-state events, and onDestroy unsubscribes. The view is re-evaluated on each
 * such event and on every onResume.
 */
package com.zalvonix.carclub.act;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout.LayoutParams;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.EventCenter.EventListener;
import com.zalvonix.carclub.biz.EventCenter.EventType;
import com.zalvonix.carclub.biz.EventCenter.HcbEvent;
import com.zalvonix.carclub.net.INetState;

public class BaseFragAct extends FragmentActivity implements EventListener {
    protected EventCenter eventCenter;
    protected INetState netCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeBgIfNeed();
        eventCenter = HcbApp.getSelf().getEventCenter();
        netCenter = HcbApp.getSelf().getNetState();
        // Paired with unregistEvent in onDestroy; subclasses overriding onDestroy must call super
        // so the listener is removed.
        eventCenter.registEvent(this, EventType.EVT_NET_STATE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void changeBgIfNeed() {
        // Only on API 19 and above is the window background set to the main tab color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.maintab_bg));
        }
    }

    @Override
    protected void onDestroy() {
        eventCenter.unregistEvent(this, EventType.EVT_NET_STATE);
        super.onDestroy();
    }

    @Override
    public void onEvent(HcbEvent e) {
        if (EventType.EVT_NET_STATE == e.type) {
            onNetState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on every return to the foreground, so the error view matches the current state
        // even when no new event arrived.
        onNetState();
    }

    private void onNetState() {
        if (netCenter.isUnavailable()) {
            showNetError();
        } else {
            hideNetError();
        }
    }

    protected View netView;

    protected void showNetError() {
        // The view is inflated and added over the content only once; later calls just make it
        // visible again. Subclasses can override both methods to use their own view.
        if (netView == null) {
            netView = View.inflate(this, R.layout.global_neterror, null);
            addContentView(netView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            netView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNetError() {
        // Before the first showNetError there is no view, so hiding does nothing.
        if (netView != null) {
            netView.setVisibility(View.GONE);
        }
    }
}
