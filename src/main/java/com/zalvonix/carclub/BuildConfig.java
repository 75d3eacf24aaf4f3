package com.zalvonix.carclub;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
