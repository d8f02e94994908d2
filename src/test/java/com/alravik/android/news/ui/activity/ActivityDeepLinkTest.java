package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alravik.android.news.fronts.FrontsApp;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.stubs.server.ContentServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 9, links: a link to the site, as the system hands it to the app through the manifest, opens its screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp", shadows = AppStartSite.MainThreadCallbacks.class)
public class ActivityDeepLinkTest {
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStartSite.connect();
        app = RuntimeEnvironment.getApplication();
        AppStartSite.hostAsDevice(app);
        AppStartSite.reset(app);
    }

    /** A story link resolves to ActivityDeepLink by the manifest's filter, which opens the reader on that story. */
    @Test
    public void aStoryLinkOpensTheStoryInTheReader() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getBaseUrl() + "/story/100101"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, handlers.size());
        assertEquals(ActivityDeepLink.class.getName(), handlers.get(0).activityInfo.name);

        Activity link = Robolectric.buildActivity(ActivityDeepLink.class,
                view.setClassName(app, handlers.get(0).activityInfo.name)).setup().get();
        Activity reader = AppStartSite.follow(ActivityStandaloneNews.class, 20_000);
        assertNotNull("the link opened no reader", reader);
        assertTrue(link.isFinishing());
        assertTrue(FrontsApp.runUntil(20_000, () -> FrontsApp.texts(reader.getWindow().getDecorView())
                .contains("Mill Road bridge reopens ahead of schedule")));
    }
}
