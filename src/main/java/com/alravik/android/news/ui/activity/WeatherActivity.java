/*
 * Abstract base activity that shows the weather section's action-bar logo whatever nav module is
 * passed in.
 */
package com.alravik.android.news.ui.activity;

import android.app.ActionBar;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.staticvalues.SectionEnum;

public abstract class WeatherActivity extends BaseActivity {

    @Override
    protected void updateSectionIndicators(NavModule navModule) {
        // Section indicators come down to the logo update in this class.
        updateActionBarLogo(navModule);
    }

    @Override
    protected void updateActionBarLogo(NavModule module) {
        ActionBar actionBar = getActionBar();
        // With no framework action bar, the logo is left unchanged.
        if (actionBar != null) {
            String logoName = "weather";
            SectionEnum section = SectionEnum.toUpperCaseValueOf(logoName, getApplicationContext());
            int resourceID = section.getAbLogoResourceId();
            actionBar.setLogo(resourceID);
        }
    }
}
