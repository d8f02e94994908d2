package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;

import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.StringTags;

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

    /**
     * The link rules: a section link opens the navigation shell on that section's front; a sign-in callback on the
     * app's scheme goes to the sign-in flow and the link screen closes; a link the app has no screen for goes to
     * another app that can show it.
     */
    @Test
    public void sectionLinksOpenTheirFrontSignInCallbacksGoToSignInOtherLinksLeaveTheApp() throws Exception {
        Intent front = resolve(server.getBaseUrl() + "/sports/");
        assertEquals(ActivityNavigation.class.getName(), front.getComponent().getClassName());
        assertEquals("sports", front.getStringExtra(StringTags.SECTION));

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Intent page = resolve(server.getBaseUrl() + "/pages/faq.html");
        assertEquals(browser, page.getComponent());
        assertEquals(server.getBaseUrl() + "/pages/faq.html", page.getDataString());

        // the app config (loaded by the link screen) starts the subscriptions; a sign-in then waits for its callback
        assertTrue(FrontsApp.runUntil(10_000, () -> SubscriptionManager.getInstance() != null));
        SubscriptionManager.launchLogin(app);
        Activity callback = open("tennessean://login-authenticated/?lls-key=lls-1&session-key=session-1");
        assertTrue(callback.isFinishing());
        assertTrue(SubscriptionManager.isLoggedIn(app));
    }

    private Activity open(String url) {
        return Robolectric.buildActivity(ActivityDeepLink.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClassName(app, ActivityDeepLink.class.getName())).setup().get();
    }

    /** What ActivityDeepLink starts for the link. */
    private Intent resolve(String url) {
        Activity link = open(url);
        Intent[] next = new Intent[1];
        FrontsApp.runUntil(10_000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(url + " opened nothing", next[0]);
        assertTrue(link.isFinishing());
        return next[0];
    }
}
