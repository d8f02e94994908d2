package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The paywall rules the reader rests on, with the sample config's meter of two free stories (its own class: the
 * subscription store keeps its state in statics for the rest of the JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class PaywallRulesTest {

    /**
     * A subscriber-only story is cut off at once, on a fresh meter, and does not use the meter; once the store
     * reports the subscription bought (the billing stand-in sells nothing, so the test hands the purchase to the
     * app), neither that story nor a metered one past the used-up meter is cut off.
     */
    @Test
    public void subscriberOnlyStoryIsPaywalledAtOnceAndASubscriberIsNeverPaywalled() throws Exception {
        Application app = AppStartSite.appWithConfig();
        ActivityController<ActivityStandaloneNews> premium = PaywallTest.open(app, "100113", "This story is for subscribers");
        String text = PaywallTest.shownText(premium.get());
        assertTrue(text, text.contains("runs to 300 pages"));
        assertFalse(text, text.contains("The planning board will hold hearings"));
        assertTrue(premium.get().findViewById(R.id.paywall_premium_subscribe).isShown());
        assertEquals(0, PreferencesManager.getUsedMeteredContentViews(app));
        PaywallTest.close(premium);

        assertFalse(SubscriptionManager.hasAccess(app));
        long now = System.currentTimeMillis();
        SubscriptionManager.getInstance().onPurchaseAdded(new Purchase("{\"productId\": \"rvt_digital_monthly\", "
                + "\"orderId\": \"GPA.1\", \"purchaseTime\": " + now + ", \"purchaseToken\": \"t-1\", \"purchaseState\": 0}", ""), null);
        assertTrue(SubscriptionManager.hasAccess(app));

        PaywallTest.close(PaywallTest.open(app, "100113", "The planning board will hold hearings"));
        PaywallTest.close(PaywallTest.open(app, "100111", "A vote is set for the next council meeting."));
        PaywallTest.close(PaywallTest.open(app, "100112", "Farm stands plan to open"));
        ActivityController<ActivityStandaloneNews> pastTheMeter = PaywallTest.open(app, "100114", "Parking at the west landing");
        text = PaywallTest.shownText(pastTheMeter.get());
        assertFalse(text, text.contains("Subscribe for unlimited access"));
    }
}
