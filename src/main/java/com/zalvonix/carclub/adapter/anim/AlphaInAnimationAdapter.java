/*
 * Wraps a BaseAdapter in the AnimationAdapter base and supplies the per-view settings: no
 * animators, a delay of 100 and a duration of 300.
 */
package com.zalvonix.carclub.adapter.anim;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Returns an empty array, so no Animator objects are created for any view.
        return new Animator[0];
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 100;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return 300;
    }
}
