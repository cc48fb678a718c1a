package com.symedex.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
