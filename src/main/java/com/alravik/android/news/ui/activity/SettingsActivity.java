package com.alravik.android.news.ui.activity;

import com.alravik.android.news.staticvalues.ActivityUpBehavior;

/**
 * The base of the screens opened from the settings list: up returns to that list.
 */
public abstract class SettingsActivity extends BaseActivity {

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.SETTINGS;
    }
}
