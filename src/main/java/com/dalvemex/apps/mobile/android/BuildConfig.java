package com.dalvemex.apps.mobile.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
