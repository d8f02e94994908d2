package com.alravik.android.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final boolean ALLOW_STAGE_FEEDS = Boolean.parseBoolean("false");
    public static final boolean BYPASS_CONTENT_ACCESS = Boolean.parseBoolean("false");
    public static final boolean IS_SAVED_ARTICLES_ENABLED = Boolean.parseBoolean("false");
    public static final boolean CRASH_MONITORING_ENABLED = Boolean.parseBoolean("true");
    public static final boolean URBANAIRSHIP_IN_PRODUCTION = Boolean.parseBoolean("true");
    public static final boolean APP_CONFIG_RAW_MODE = Boolean.parseBoolean("false");
    public static final String DEEP_LINK_SHORT_HOST = "tnne.ws";
    public static final String APPLICATION_ID = "com.alravik.local.library.news.tennessean";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "nashville_tn";
    public static final int VERSION_CODE = 293;
    public static final String VERSION_NAME = "6.10";
}
