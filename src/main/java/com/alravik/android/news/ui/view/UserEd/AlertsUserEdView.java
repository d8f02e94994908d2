package com.alravik.android.news.ui.view.UserEd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.AlertTag;
import com.alravik.android.news.utils.AlertTagsManager;
import com.alravik.android.news.utils.AlertsHelper;
import com.alravik.android.news.utils.PreferencesManager;

/**
 * The onboarding page about breaking news alerts, with a switch that turns them on or off.
 */
public class AlertsUserEdView extends FrameLayout {

    public AlertsUserEdView(Context context) {
        this(context, null);
    }

    public AlertsUserEdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.onboard_alerts_view, this);
        final AlertTag breakingNews = AlertTagsManager.getBreakingNewsAlertTag(context);
        CompoundButton alertsSwitch = findViewById(R.id.alerts_user_ed_switch);
        alertsSwitch.setChecked(PreferencesSynchKeeper.getBooleanPreference(context,
                breakingNews.getPrefKey(), breakingNews.isOnByDefault()));
        alertsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // the preference is saved first: toggleTag reads it back
                PreferencesManager.setAlertPref(getContext(), breakingNews.getPrefKey(), isChecked);
                AlertsHelper.toggleTag(breakingNews, isChecked, getContext());
            }
        });
    }
}
