package com.zalvonix.carclub.adapter;

/**
 * Single callback reporting a visibility change with a busy flag.
 */
public interface VisibleListener {
    void onVisibleChange(boolean busy);
}
