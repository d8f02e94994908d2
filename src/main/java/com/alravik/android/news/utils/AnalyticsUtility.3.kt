package com.alravik.android.news.utils

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionTracker
import com.alravik.android.utils.AnalyticsService
import java.util.Calendar

class AnalyticsUtility {
    /**
     * The companion implements AnalyticsService so callers can use the class itself as that
     * service. The getters below re-read their backing values on each access.
     */
    companion object : AnalyticsService {
        val FROM_ADFREE_INLINE: String
            get() = _FROM_ADFREE_INLINE

        val SCREEN_NAMES: Map<String, String>
            get() = _SCREEN_NAMES

        val CONTENT_TYPES: Map<String, String>
            get() = _CONTENT_TYPES

        val subscriptionTracker: SubscriptionTracker
            get() = _subscriptionTracker

        /**
         * Call this repeatedly, for example on each launch. It compares the elapsed days since
         * purchase against the milestones 15, 31, 46, 61, 95 and 196 and records each milestone
         * sent in preferences.
         */
        @JvmStatic
        fun trackSubscriptionDuration(context: Context) {
            val appConfig = ApplicationConfiguration.getAppConfig(context)
            // Nothing is tracked for either subscription while Adjust is disabled in the app
            // configuration.
            if (appConfig.isAdjustEnabled(context)) {
                var purchaseDateInMillis = PreferencesManager.getPurchaseTimeMillis(context)
                // A stored purchase time of -1 means no purchase has been recorded, so the
                // milestone ladder is skipped.
                if (purchaseDateInMillis != -1L) {
                    // Once the 61-day flag is set, this whole ladder is skipped on later calls, so
                    // no further milestone is sent for this subscription.
                    if (!PreferencesManager.getAdjustEvent61DaysReported(context)) {
                        val today = Calendar.getInstance().timeInMillis
                        // Elapsed milliseconds are divided by 86,400,000 (one day), and integer
                        // division drops the partial day. For example, 5,270,400,000 ms gives 61
                        // days, and 1.9 days gives 1. The divisor is computed as an Int and fits,
                        // since it is far below Int.MAX_VALUE.
                        val subscriptionDuration = ((today - purchaseDateInMillis) / (1000 * 60 * 60 * 24)).toInt()
                        // The tiers are tested from the highest threshold down, so a single call
                        // reports at most one milestone, the largest one reached.
                        if (subscriptionDuration >= 196) {
                            Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed196"]))
                            PreferencesManager.setAdjust196DaysReported(context)
                        } else if (subscriptionDuration >= 95) {
                            Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed95"]))
                            PreferencesManager.setAdjust95DaysReported(context)
                        } else if (subscriptionDuration >= 61) {
                            Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed61"]))
                            PreferencesManager.setAdjust61DaysReported(context)
                        } else if (subscriptionDuration >= 46) {
                            // Below 61 days each tier checks its own flag, so calling this
                            // repeatedly within the same tier sends that event once.
                            if (!PreferencesManager.getAdjustEvent46DaysReported(context)) {
                                Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed46"]))
                                PreferencesManager.setAdjust46DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 31) {
                            if (!PreferencesManager.getAdjustEvent31DaysReported(context)) {
                                Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed31"]))
                                PreferencesManager.setAdjust31DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 15) {
                            if (!PreferencesManager.getAdjustEvent15DaysReported(context)) {
                                Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed15"]))
                                PreferencesManager.setAdjust15DaysReported(context)
                            }
                        }
                    }
                }

                // The crossword purchase is tracked independently of the main subscription. Both
                // ladders can send an event in the same call.
                var crosswordPurchaseDateInMillis = PreferencesManager.getCrosswordPurchaseTimeMillis(context)

                if (crosswordPurchaseDateInMillis != -1L) {
                    // The crossword ladder has its own 61-day guard and its own flags, separate
                    // from the main subscription's flags.
                    if (!PreferencesManager.getAdjustCrosswordEvent61DaysReported(context)) {
                        val today = Calendar.getInstance().timeInMillis
                        val subscriptionDuration =
                            ((today - crosswordPurchaseDateInMillis) / (1000 * 60 * 60 * 24)).toInt()
                        // Every crossword tier, including 95 and 196, checks its own reported flag
                        // before sending, so each crossword milestone is sent at most once.
                        if (subscriptionDuration >= 196) {
                            if (!PreferencesManager
                                    .getAdjustCrossword196DaysReported(context)
                            ) {
                                val token = appConfig
                                    .adjustTokens["subscribedCrossword196"]
                                val subscribed196CrosswordEvent = AdjustEvent(token)
                                Adjust.trackEvent(subscribed196CrosswordEvent)
                                PreferencesManager
                                    .setAdjustCrossword196DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 95) {
                            if (!PreferencesManager
                                    .getAdjustCrossword95DaysReported(context)
                            ) {
                                val token = appConfig
                                    .adjustTokens["subscribedCrossword95"]
                                val subscribed95CrosswordEvent = AdjustEvent(token)
                                Adjust.trackEvent(subscribed95CrosswordEvent)
                                PreferencesManager
                                    .setAdjustCrossword95DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 61) {
                            if (!PreferencesManager.getAdjustCrosswordEvent61DaysReported(context)) {
                                val token =
                                    appConfig.adjustTokens["subscribedCrossword61"]
                                val subscribed61CrosswordEvent = AdjustEvent(token)
                                Adjust.trackEvent(subscribed61CrosswordEvent)
                                PreferencesManager
                                    .setAdjustCrossword61DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 46) {
                            if (!PreferencesManager
                                    .getAdjustCrosswordEvent46DaysReported(context)
                            ) {
                                Adjust.trackEvent(
                                    AdjustEvent(
                                        appConfig
                                            .adjustTokens["subscribedCrossword46"]
                                    )
                                )
                                PreferencesManager
                                    .setAdjustCrossword46DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 31) {
                            if (!PreferencesManager
                                    .getAdjustCrosswordEvent31DaysReported(context)
                            ) {
                                Adjust.trackEvent(
                                    AdjustEvent(
                                        appConfig
                                            .adjustTokens["subscribedCrossword31"]
                                    )
                                )
                                PreferencesManager
                                    .setAdjustCrossword31DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 15) {
                            if (!PreferencesManager
                                    .getAdjustCrosswordEvent15DaysReported(context)
                            ) {
                                Adjust.trackEvent(
                                    AdjustEvent(
                                        appConfig
                                            .adjustTokens["subscribedCrossword15"]
                                    )
                                )
                                PreferencesManager
                                    .setAdjustCrossword15DaysReported(context)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Method for Adjust event tracking. Pass in resource ID for Adjust token of the event
         */
        @JvmStatic
        fun trackAdjustEvent(context: Context?, resId: Int) {
            // A null context makes this a no-op.
            context?.let {
                // The string behind resId is used as the key into adjustTokens. A key that is
                // absent from that map yields a null token for the event.
                Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(context)
                    .adjustTokens.get(context.getString(resId))))
            }
        }
    }
}
