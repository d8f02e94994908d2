/*
 * Handles clicks on the local front ribbon by forwarding them to the navigation activity. The
 * activity is held through a weak reference, so the listener does not keep it alive, and each
 * callback returns without effect once it has been collected.
 */
package com.alravik.android.news.impl;

import androidx.fragment.app.Fragment;

import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.LocalFrontRibbon;
import com.alravik.android.news.utils.NavModuleContentLoader;

import java.lang.ref.WeakReference;

public class LocalFrontRibbonNavigationListener implements LocalFrontRibbon.ClickListener {

    private WeakReference<ActivityNavigation> ref;

    public LocalFrontRibbonNavigationListener(ActivityNavigation activity) {
        this.ref = new WeakReference<ActivityNavigation>(activity);
    }

    @Override
    public void onChangePublicationClicked() {
        ActivityNavigation activity = this.ref.get();

        if (activity == null) {
            return;
        }

        activity.launchActivityPublicationSelection();
    }

    @Override
    public void onLocationSelected(LocalProperty selectedLocation) {
        ActivityNavigation activity = ref.get();

        if (activity == null) {
            return;
        }

        // Only a section news list currently on screen is reloaded for the new location; any other
        // fragment ignores the selection.
        Fragment currentFragment = activity.getCurrentFragment();

        if (currentFragment != null && currentFragment instanceof SectionNewsListFragment) {
            SectionNewsListFragment newsListFragment = (SectionNewsListFragment) currentFragment;

            final NavModuleContentLoader contentLoader = newsListFragment.getContentLoader();

            // Cancel any existing load
            if (contentLoader.isInProgress()) {
                // Cancelling comes first so that only the load started for the selected location
                // remains in progress.
                contentLoader.cancel();
            }

            newsListFragment.loadNewLocalData();
        }
    }
}
