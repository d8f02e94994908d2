package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alravik.android.content.news.articles.impl.ArticleImpl;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.impl.FireflyConfigImpl;
import com.alravik.android.news.utils.PreferencesManager;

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

    /** A text story shows its headline and body; its share button sends the story's URL through ActivityShare. */
    @Test
    public void textArticleShowsHeadlineAndBodyAndSharesItsUrl() throws Exception {
        Application app = ArticleJobSupport.startApp();
        ActivityController<ActivityStandaloneNews> controller = Robolectric.buildActivity(ActivityStandaloneNews.class,
                ActivityStandaloneNews.getFrontClickLaunchIntent(app, "100101", "news", "news")).setup();
        ActivityStandaloneNews reader = controller.get();
        ArticleJobSupport.idleUntil(() -> ArticleJobSupport.shownText(reader).contains("two weeks earlier than planned"));
        String text = ArticleJobSupport.shownText(reader);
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

    /**
     * A metered paywall of one free article: once a metered story has used the meter up, the next is cut off
     * after the visible paragraph by the paywall; a subscriber-only story is cut off for a reader without a
     * subscription (the billing stand-in answers not purchased) though the meter has views left.
     */
    @Test
    public void paywallBlocksWhenTheMeterIsUsedUp() throws Exception {
        Application app = ArticleJobSupport.startApp();
        withMeterOfOne(app, () -> {
            ArticleImpl read = new ArticleImpl();
            read.setId("100111");
            read.setContentProtectionState("metered");
            PreferencesManager.registerMeteredContentView(app, read);
            String second = open(app, "100112", "warm spring put the harvest");
            assertTrue(second, second.contains("Keep reading The Riverton Ledger"));
            assertFalse(second, second.contains("Farm stands plan to open"));
        });
    }

    @Test
    public void subscriberOnlyArticleIsBlockedForANonSubscriber() throws Exception {
        Application app = ArticleJobSupport.startApp();
        withMeterOfOne(app, () -> {
            String premium = open(app, "100113", "runs to 300 pages");
            assertFalse(premium, premium.contains("The planning board will hold hearings"));
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs the step with a metered paywall of one free article and one visible paragraph, then puts the config back. */
    private static void withMeterOfOne(Application app, Step step) throws Exception {
        FireflyConfigImpl firefly = (FireflyConfigImpl) ApplicationConfiguration.getAppConfig(app).getFireFlyConfig();
        boolean disabled = firefly.isFireflyDisabled();
        String mode = firefly.getPaywallType() == null ? "none" : firefly.getPaywallType().name();
        int max = firefly.getMaxMeteredContentViewCount(), visible = firefly.getNumberOfVisibleParagraphs();
        firefly.setFireflyDisabled(false);
        firefly.setPaywallType("meter");
        firefly.setMaxMeteredContentViewCount(1);
        firefly.setNumberOfVisibleParagraphs(1);
        try {
            step.run();
        } finally { // the config stays the app's for the other tests of this JVM
            firefly.setFireflyDisabled(disabled);
            firefly.setPaywallType(mode);
            firefly.setMaxMeteredContentViewCount(max);
            firefly.setNumberOfVisibleParagraphs(visible);
        }
    }

    /** Opens the story as a front does and returns the screen's texts once the given text shows. */
    private static String open(Application app, String id, String shows) throws Exception {
        ActivityController<ActivityStandaloneNews> controller = Robolectric.buildActivity(ActivityStandaloneNews.class,
                ActivityStandaloneNews.getFrontClickLaunchIntent(app, id, "news", "news")).setup();
        ActivityStandaloneNews reader = controller.get();
        boolean shown = ArticleJobSupport.idleUntil(() -> ArticleJobSupport.shownText(reader).contains(shows));
        String text = ArticleJobSupport.shownText(reader);
        controller.pause().stop().destroy(); // the reader is left for the next
        assertTrue(text + " pager " + reader.viewPager.getVisibility() + " " + reader.pagerAdapter + " " + reader.viewPager.getChildCount() + " " + reader.viewPager.getWidth(), shown);
        return text;
    }
}
