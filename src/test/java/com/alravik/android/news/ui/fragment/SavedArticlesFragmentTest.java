package com.alravik.android.news.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.utils.StringTags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Saved articles: a saved story is listed (also with the network gone), and an unsaved one leaves the list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the Application is made once the app's HTTP points at the stand-in
@Config(qualifiers = "w411dp-h891dp")
public class SavedArticlesFragmentTest {
    private static final String SAVED = "Otters win home opener in overtime";

    @Before
    public void setUp() throws Exception {
        AppStartSite.startApp();
    }

    @After
    public void tearDown() {
        AppStartSite.online = true;
    }

    @Test
    public void savedStoryListedOfflineAndRemoved() throws Exception {
        SavedContent.put("100102"); // what the article screen's save button does

        ActivityNavigation first = openSaved();
        assertTrue(AppStartSite.await(() -> AppStartSite.texts(first).contains(SAVED), 15_000));

        // Offline: the saved story still opens from what was kept.
        AppStartSite.online = false;
        ActivityNavigation offline = openSaved();
        assertTrue(AppStartSite.texts(offline).toString(),
                AppStartSite.await(() -> AppStartSite.texts(offline).contains(SAVED), 15_000));
        AppStartSite.online = true;

        SavedContent.remove("100102");
        ActivityNavigation after = openSaved();
        AppStartSite.await(() -> false, 2_000);
        assertFalse(AppStartSite.texts(after).contains(SAVED));
    }

    private static ActivityNavigation openSaved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNavigation.class)
                .putExtra(StringTags.SAVED_ARTICLES_TARGET, "Saved Articles");
        ActivityController<ActivityNavigation> controller = Robolectric.buildActivity(ActivityNavigation.class, intent);
        return controller.setup().visible().get();
    }
}
