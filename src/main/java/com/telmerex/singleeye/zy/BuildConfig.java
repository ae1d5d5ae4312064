package com.telmerex.singleeye.zy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
