package com.jalrara.bluespark.app_soc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
