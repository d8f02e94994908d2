/*
 * Shows a blocking upgrade screen that Back cannot leave. Each time it resumes, it reads the app
 * configuration and shows the upgrade notice dialog if a force-upgrade config is present. In
 * onCreate the toolbar, with the logo set on it, is moved below the system status bar.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.ForceUpgradeConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.ForcedUpdateUtility;

/**
 * Holds the view shown on forced upgrades for users who use versions of the app too old to work
 */
public class ActivityForcedUpgrade extends AppCompatActivity {

    private ForceUpgradeConfig mForceUpgradeConfig;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forced_upgrade);
        final Toolbar toolbar = findViewById(R.id.forced_upgrade_toolbar);
        toolbar.setLogo(R.drawable.logo_default);

        int statusBarHeight = getStatusBarHeight(getApplicationContext());
        FrameLayout.LayoutParams toolbarLayoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // The status bar height is added to whatever margin the layout already gives, not put in
        // its place. This runs only in onCreate, so each activity instance applies the offset
        // once.
        toolbarLayoutParams.topMargin += statusBarHeight;
        toolbar.setLayoutParams(toolbarLayoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The config is read on every resume, not once at creation, so the dialog uses the config
        // current when the screen comes back. A null config means no dialog is shown.
        mForceUpgradeConfig = ApplicationConfiguration.getAppConfig(getApplicationContext()).getForceUpdateConfig();
        if (mForceUpgradeConfig != null){
            ForcedUpdateUtility.showNoticeDialog(this, mForceUpgradeConfig);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // You cannot back past this
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension. The height then stays 0
        // and the toolbar margin is left as the layout set it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
