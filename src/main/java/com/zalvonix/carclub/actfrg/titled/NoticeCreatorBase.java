/*
 * Base class for the notice creator fragments: each subclass gets the app instance through app and
 * must implement publish, which receives an already filled NoticeCreate.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.support.v4.app.Fragment;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.model.bean.NoticeCreate;

public abstract class NoticeCreatorBase extends Fragment{
    protected final HcbApp app = HcbApp.getSelf();

    public NoticeCreatorBase(){

    };
    public abstract void publish(NoticeCreate newNotice);
}
