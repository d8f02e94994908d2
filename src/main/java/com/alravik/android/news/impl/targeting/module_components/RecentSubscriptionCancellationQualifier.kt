/*
 * Qualifies only when supports("notAdFree") is true, the stored ad-free subscription flag is set
 * and SubscriptionManager reports retarget eligibility.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.news.entities.targeting.Behavior
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.supports
import com.alravik.android.subscriptions.SubscriptionManager

class RecentSubscriptionCancellationQualifier : Behavior.Qualifier {
    override fun qualifies(context: Context): Boolean {
        // Both lookups run before the check, even when supports() alone would decide the result.
        val hadCurrentSubsctiption = PreferencesManager.getAdFreeUserSubscription(context)
        val eligibilityPeriodOver = SubscriptionManager.isEligibleForRetarget(context)

        return supports("notAdFree")
                && hadCurrentSubsctiption
                && eligibilityPeriodOver
    }
}
