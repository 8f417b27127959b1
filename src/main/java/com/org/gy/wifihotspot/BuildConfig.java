package com.org.gy.wifihotspot;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
