/*
 * Callback interface through which an AbsListView is handed to its implementer.
 */
package com.zalvonix.carclub.adapter.anim;

import android.widget.AbsListView;

/**
 * 列表的观察者
 */
public interface ListViewSetter {

     void setAbsListView(AbsListView listView);
}
