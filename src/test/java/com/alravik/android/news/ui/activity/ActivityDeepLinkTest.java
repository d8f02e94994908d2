package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.stubs.server.ContentServer;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        app = AppStartSite.app();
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
        assertTrue(AppStartSite.await(() -> AppStartSite.texts(reader.getWindow().getDecorView())
                .contains("Mill Road bridge reopens ahead of schedule"), 20_000));
    }

    /**
     * The link rules: a section link opens the navigation shell on that section's front; a sign-in callback on the
     * app's scheme goes to the sign-in flow and the link screen closes; a link the app has no screen for goes to
     * another app that can show it.
     */
    @Test
    public void sectionLinksOpenTheirFrontSignInCallbacksGoToSignInOtherLinksLeaveTheApp() throws Exception {
        // the app running on a site with sign-in (the sample config leaves Firefly off)
        AppStartSite.configBody = new String(Files.readAllBytes(Paths.get("../stubs/data/config/dynamic.json")),
                StandardCharsets.UTF_8).replace("${base}", server.getBaseUrl()).replace("\"firefly\": {", "\"firefly\": {\"fireflyDisabled\": false,");
        OnBoardingView.setOnBoardingAcknowledged(app);
        AppStartSite.launch(app);
        Activity running = AppStartSite.follow(ActivityNavigation.class, 30_000);
        assertNotNull("the app did not start", running);

        Intent front = resolve(server.getBaseUrl() + "/news/");
        assertEquals(ActivityNavigation.class.getName(), front.getComponent().getClassName());
        View shell = Robolectric.buildActivity(ActivityNavigation.class, front).setup().get().getWindow().getDecorView();
        assertTrue("news front", AppStartSite.await(() -> AppStartSite.find(shell, "Council approves budget for new crosswalks") != null, 20_000));
        assertNull("home front", AppStartSite.find(shell, "Otters win home opener in overtime"));

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Intent page = resolve(server.getBaseUrl() + "/pages/faq.html");
        assertEquals(browser, page.getComponent());
        assertEquals(server.getBaseUrl() + "/pages/faq.html", page.getDataString());

        SubscriptionManager.launchLogin(running); // the sign-in flow waits for its callback
        Activity callback = open("rivertonledger://login-authenticated/?lls-key=lls-1&session-key=session-1");
        assertTrue(callback.isFinishing());
        assertTrue(SubscriptionManager.isLoggedIn(app));
    }

    private Activity open(String url) {
        return Robolectric.buildActivity(ActivityDeepLink.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClassName(app, ActivityDeepLink.class.getName())).setup().get();
    }

    /** What ActivityDeepLink starts for the link. */
    private Intent resolve(String url) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the running app started before
        }
        Activity link = open(url);
        Intent[] next = new Intent[1];
        AppStartSite.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10_000);
        assertNotNull(url + " opened nothing", next[0]);
        assertTrue(link.isFinishing());
        return next[0];
    }
}
