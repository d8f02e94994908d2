package com.alravik.android.news.yoursections.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.utils.PreferencesManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Manage sections, opened from the running app, lists the sample site's folder sections and saves the picks. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as Start; also a sandbox of its own, apart from tests that set up the content API their own way
@Config(qualifiers = "w411dp-h891dp")
public class ActivityManageSectionsTest {
    @Test
    public void aTappedSectionIsSavedAndATapAgainRemovesIt() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        ActivityManageSections screen = Robolectric.buildActivity(ActivityManageSections.class,
                ActivityManageSections.Companion.getIntent(nav)).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(AppStartSite.await(() -> AppStartSite.find(root, "More") != null, 2_000)); // the nav's one folder

        assertTrue(AppStartSite.tap(root, "More"));
        assertEquals(Collections.singletonList("More"), PreferencesManager.getSelectedSections(screen));
        assertTrue(AppStartSite.tap(root, "More"));
        assertEquals(Collections.emptyList(), PreferencesManager.getSelectedSections(screen));
    }
}
