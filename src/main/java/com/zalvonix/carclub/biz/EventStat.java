/*
 * Reports user actions to Umeng analytics. Each public method picks an event from StatEvt and
 * passes a target id. event() then attaches the current user's uid and that target as the event's
 * two parameters.
 */
package com.zalvonix.carclub.biz;

import android.content.Context;

import com.zalvonix.carclub.HcbApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventStat {
    private static final String TID = "targetId";
    private static final String UID = "uid";

    private enum StatEvt {
        /**
         * Each constant's name() is sent as the event id, so renaming a constant changes the
         * reported event name.
         */
        praise_clicked, praise_cancel, share_group, share_notice, share_app
    }

    public static void eventPraise(Context ctx, String nid, boolean clicked) {
        event(ctx, clicked ? StatEvt.praise_clicked : StatEvt.praise_cancel, nid);
    }

    public static void eventShareGroup(Context ctx, String gid) {
        event(ctx, StatEvt.share_group, gid);
    }

    public static void eventShareNotice(Context ctx, String nid) {
        event(ctx, StatEvt.share_notice, nid);
    }

    public static void eventShareApp(Context ctx) {
        // Sharing the app has no target, so the target parameter is sent as an empty string.
        event(ctx, StatEvt.share_app, "");
    }

    private static void event(Context ctx, StatEvt evt, final String target) {
        // The parameter map is an anonymous HashMap subclass filled in its initializer, with
        // capacity 2 for the uid and target entries.
        MobclickAgent.onEvent(ctx, evt.name(), new HashMap<String, String>(2) {
            private static final long serialVersionUID = 1L;

            {
                put(UID, HcbApp.getSelf().getUid());
                put(TID, target);
            }
        });
    }
}
