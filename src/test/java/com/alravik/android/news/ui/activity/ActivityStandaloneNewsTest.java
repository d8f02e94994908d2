package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Reading an article: the reader as a front opens it, on the sample site. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityStandaloneNewsTest {

    /** A video opened from a front shows its landing page: below the player, the video's description. */
    @Test
    public void videoLandingPageShowsTheDescription() {
        Application app = AppStartSite.appWithConfig();
        ActivityStandaloneNews reader = Robolectric.buildActivity(ActivityStandaloneNews.class,
                ActivityStandaloneNews.getFrontClickLaunchIntent(app, "100401", "news", "news")).setup().get();
        assertTrue(String.join("\n", AppStartSite.texts(reader)), AppStartSite.await(() -> AppStartSite.find(
                reader.getWindow().getDecorView(), "Watch: traffic returns to the Mill Road bridge.") != null, 60_000));
    }

    /** A text story shows its headline and body; its share button sends the story's URL through ActivityShare. */
    @Test
    public void textArticleShowsHeadlineAndBodyAndSharesItsUrl() throws Exception {
        Application app = AppStartSite.appWithConfig();
        ActivityController<ActivityStandaloneNews> controller = Robolectric.buildActivity(ActivityStandaloneNews.class,
                ActivityStandaloneNews.getFrontClickLaunchIntent(app, "100101", "news", "news")).setup();
        ActivityStandaloneNews reader = controller.get();
        AppStartSite.await(() -> String.join("\n", AppStartSite.texts(reader)).contains("two weeks earlier than planned"), 60_000);
        String text = String.join("\n", AppStartSite.texts(reader));
        assertTrue(text, text.contains("Mill Road bridge reopens ahead of schedule"));
        assertTrue(text, text.contains("Detour signs on Orchard Lane"));

        assertTrue(shadowOf(reader).clickMenuItem(R.id.button_articleShare));
        Intent toShare = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), toShare.getComponent().getClassName());
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, toShare).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/story/100101"));
    }
}
