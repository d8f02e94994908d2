/*
 * Reacts to the subscription manager finishing its purchase setup by refreshing ad-free prompts,
 * feature-support markers and a stored premium-upgrade launch, whether setup succeeded or failed.
 * Only the success path also resets analytics duration tracking for users without subscription
 * access. It likewise resets crossword duration tracking when puzzle access is missing but a
 * crossword purchase time was recorded.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.android.billingclient.api.Purchase
import com.alravik.android.subscriptions.SubscriptionManager

class PurchasesListener(val context: Context) : SubscriptionManager.PurchaseInitializationListener {

    override fun onPurchasesInitialized(purchases: List<Purchase>) {
        handlePurchases()

        if (!SubscriptionManager.hasSubscriptionAccess(context)) {
            AnalyticsUtility.resetAdjustDurationTracking(context)
        }

        if (!SubscriptionManager.hasFeatureAccess(context, "puzzle")) {
            // This fully qualified PreferencesManager is a different class from the unqualified
            // one used in handlePurchases.
            val purchaseTimeMillis =
                com.alravik.android.content.utils.prefs.PreferencesManager.getCrosswordPurchaseTimeMillis(context)

            // -1 means no crossword purchase time was stored, so no reset is needed.
            if (purchaseTimeMillis > -1) {
                AnalyticsUtility.resetAdjustCrosswordDurationTracking(context)
            }
        }
    }

    override fun onInitializationFailed() {
        handlePurchases()
    }

    private fun handlePurchases() {
        // The modal takes precedence, and the toast flag is set only when this is not an ad-free
        // modal session.
        if (FrontUtils.isAdFreeModalSession(context)) {
            PreferencesManager.setAdFreeModalToDisplay(context, true)
        } else if (FrontUtils.isPrimaryAdFreeToastSession(context) ||
            FrontUtils.isSecondaryAdFreeToastSession(context)
        ) {
            PreferencesManager.setAdFreeToastToDisplay(context, true)
        }

        // Record whether the device can subscribe to Ad-Free and whether the user has it
        if (SubscriptionManager.isFeatureActive("ad_free")) {
            // These markers change only while the ad_free feature is active; otherwise they keep
            // their last values.
            if (SubscriptionManager.isFeaturePurchaseable("ad_free")) {
                addFeatureSupport("Device capable of subscribing to Ad-Free")
            }
            if (!SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
                addFeatureSupport("notAdFree")
            } else {
                removeFeatureSupport("notAdFree")
            }
        }

        // Remember the launch in which the user acquired a subscription without Ad-Free, or reset it
        val launchCounter = PreferencesManager.getLaunchCounterSinceUpgrade(context)
        val timeWhenUpgraded = PreferencesManager.getSessionUserAcquiredPremium(context)
        val hasPremiumWithoutAdFree =
            !SubscriptionManager.hasFeatureAccess(context, "ad_free") && SubscriptionManager.hasSubscriptionAccess(context)
        // -1 means unset. Example: a subscriber without ad-free access at launch counter 7 stores
        // 7 once, and later launches keep 7 until gaining ad-free or losing the subscription
        // resets it to -1.
        if (hasPremiumWithoutAdFree && timeWhenUpgraded == -1) {
            PreferencesManager.setSessionUserAcquiredPremium(context, launchCounter)
        } else if (!hasPremiumWithoutAdFree && timeWhenUpgraded != -1) {
            PreferencesManager.setSessionUserAcquiredPremium(
                context,
                -1
            )
        }
    }
}
