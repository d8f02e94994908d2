/*
 * Behavior decides from a Context whether a user qualifies. Qualifier has the same check but is
 * not a Transformer. The companion reuses key strings that are deprecated in
 * Audience.Segments.Capability.
 */
package com.alravik.android.news.entities.targeting

import android.content.Context

import com.alravik.android.content.Transformer

interface Behavior : Transformer<Map<String, Any?>?, Behavior> {
    fun qualifies(context: Context): Boolean

    interface Qualifier {
        fun qualifies(context: Context): Boolean
    }

    companion object {
        const val SUBSCRIBED = "subscribed"
         const val AD_FREE_MODE = "adFreeMode"
        const val SECOND_CADENCE = "secondCadence"
         const val RECENT_SUBSCRIPTION_CANCELLATION = "recentSubscriptionCancellation"
    }
}
