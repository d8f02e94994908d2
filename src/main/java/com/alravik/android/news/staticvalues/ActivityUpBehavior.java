/*
 * Lists the four up-navigation behaviors an activity can take.
 */
package com.alravik.android.news.staticvalues;

public enum ActivityUpBehavior {
    MAIN_NAV,
    BACK,
    SETTINGS,
    CUSTOM,
}
