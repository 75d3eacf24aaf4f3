package com.zalvonix.carclub.adapter;

/**
 * Single callback reporting a visibility change.
 */
public interface VisibleListener {
    void onVisibleChange(boolean visible);
}
