/*
 * Matches the configured raw value against subscription access, with BehaviorImpl.testSubscribed
 * overriding the live lookup.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.news.entities.targeting.Behavior
import com.alravik.android.subscriptions.SubscriptionManager

class SubscribedQualifier(private val raw: Any) : Behavior.Qualifier {
    override fun qualifies(context: Context): Boolean {

        // When the override is set, it is compared directly and SubscriptionManager is not
        // consulted.
        return BehaviorImpl.testSubscribed?.let {
            raw == it
        }
                ?: run {
                    // Without active access control this never qualifies, whatever raw is.
                    if (SubscriptionManager.isAccessControlActive())
                        raw == SubscriptionManager.hasSubscriptionAccess(context)
                    else
                        false
                }
    }
}
