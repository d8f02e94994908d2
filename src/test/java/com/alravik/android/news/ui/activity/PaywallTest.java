package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.stubs.server.ContentServer;
import com.alravik.android.subscriptions.ActivityGup;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Subscribe and the metered paywall in the reader, with the sample config's meter of two free stories. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class PaywallTest {

    /** Each test starts on a fresh meter (the app's preferences are kept in statics for the rest of the JVM). */
    @Before
    public void freshMeter() {
        PreferencesManager.resetMonthlyPaywallMeter(AppStartSite.app());
    }

    /**
     * Two metered stories read in full use the meter up; the third is cut off after its first paragraph by the
     * paywall, whose subscribe button opens the app's subscription screen and whose sign-in opens the sign-in page.
     */
    @Test
    public void usedUpMeterShowsThePaywallWhoseSubscribeOpensTheSubscriptionScreen() throws Exception {
        Application app = AppStartSite.appWithConfig();
        close(open(app, "100111", "A vote is set for the next council meeting."));
        close(open(app, "100112", "Farm stands plan to open"));

        ActivityController<ActivityStandaloneNews> third = open(app, "100114", "Keep reading The Riverton Ledger");
        ActivityStandaloneNews reader = third.get();
        String text = shownText(reader);
        assertTrue(text, text.contains("The river ferry will add two late crossings"));
        assertFalse(text, text.contains("Parking at the west landing"));

        View subscribe = reader.findViewById(R.id.paywall_subscribe);
        assertTrue(subscribe.isShown());
        subscribe.performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivitySubscriptionSelection.class.getName(), next.getComponent().getClassName());

        reader.findViewById(R.id.paywall_signin).performClick();
        assertTrue(AppStartSite.await(() -> shadowOf(reader).peekNextStartedActivity() != null, 30_000));
        assertEquals(ActivityGup.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /** With Piano as the paywall type, a reader without access meets the paywall on a metered story at once. */
    @Test
    public void pianoPaywallCutsOffAStoryForAReaderWithoutAccess() throws Exception {
        ContentServer server = AppStartSite.connect();
        try (InputStream in = new URL(server.getBaseUrl() + AppStartSite.CONFIG_PATH).openStream()) {
            AppStartSite.configBody = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("\"paywallMode\": \"meter\"", "\"paywallMode\": \"piano\"");
        }
        try {
            ActivityController<ActivityStandaloneNews> story = open(AppStartSite.appWithConfig(), "100111", "Keep reading The Riverton Ledger");
            String text = shownText(story.get());
            assertFalse(text, text.contains("A vote is set for the next council meeting."));
            close(story);
        } finally {
            AppStartSite.configBody = null;
        }
    }

    /**
     * A story opened from a front that is not the front's first costs one free story, the front's first (also
     * metered) nothing; opened again later, it costs nothing more.
     */
    @Test
    public void meterCountsOnlyTheStoryShownAndOncePerPeriod() throws Exception {
        AppStartSite.startApp();
        Application app = AppStartSite.app();
        ActivityController<ActivityArticle> fromFront = Robolectric.buildActivity(ActivityArticle.class,
                ActivityArticle.getLaunchIntent(app, "100112", "entertainment", null, (String) null, null)).setup();
        assertTrue(AppStartSite.await(() -> shownText(fromFront.get()).contains("Farm stands plan to open"), 60_000));
        fromFront.pause().stop().destroy();
        close(open(app, "100112", "Farm stands plan to open"));
        assertEquals(List.of("100112"), PreferencesManager.getViewedMeteredContentIds(app));
        assertEquals(1, PreferencesManager.getUsedMeteredContentViews(app));
    }

    /** Opens the story as a front does and runs the screen until the given text shows. */
    static ActivityController<ActivityStandaloneNews> open(Application app, String id, String shows) throws Exception {
        ActivityController<ActivityStandaloneNews> controller = Robolectric.buildActivity(ActivityStandaloneNews.class,
                ActivityStandaloneNews.getFrontClickLaunchIntent(app, id, "news", "news")).setup();
        ActivityStandaloneNews reader = controller.get();
        boolean shown = AppStartSite.await(() -> shownText(reader).contains(shows), 60_000);
        assertTrue(id + ": " + shownText(reader), shown);
        return controller;
    }

    static String shownText(ActivityStandaloneNews reader) {
        return String.join("\n", AppStartSite.texts(reader));
    }

    static void close(ActivityController<ActivityStandaloneNews> controller) {
        controller.pause().stop().destroy();
    }
}
