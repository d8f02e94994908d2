/*
 * Forwards a subsection tab click to the navigation activity, holding it through a weak reference
 * so the listener does not keep it alive.
 */
package com.alravik.android.news.impl;

import android.view.View;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.view.SubsectionTabRibbon;

import java.lang.ref.WeakReference;

public class SubsectionTabRibbonNavigationListener implements SubsectionTabRibbon.ClickListener {

    private WeakReference<ActivityNavigation> ref;

    public SubsectionTabRibbonNavigationListener(ActivityNavigation activity) {
        this.ref = new WeakReference<ActivityNavigation>(activity);
    }

    @Override
    public void onSubsectionTabClicked(View v, NavModule subsection) {
        ActivityNavigation activity = this.ref.get();

        if (activity == null) {
            return;
        }

        // The tapped subsection is passed on with true as the second argument.
        activity.navigateToSection(subsection, true);
    }
}
