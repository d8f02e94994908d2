/*
 * Describes one named capability and checks whether its current state equals the expected enabled
 * flag. transform reads enabled, name and subscriptionType from a map, and transformList builds
 * one instance per map in a list. canPerform works out the current state for the name, then
 * compares it with isCapable, so a capability with enabled false passes when the state is false.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.news.entities.AdFreeToastConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.targeting.Audience
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.supports
import com.alravik.android.subscriptions.SubscriptionManager

class CapabilityImpl : Audience.Segments.Capability {
    var isCapable = false
    var name = ""
    var subType = ""

    override fun canPerform(context: Context?): Boolean {
        // Unknown names give false, which passes only when isCapable is false.
        val ret = when (name) {
            "adFreeSupported" -> supports("Device capable of subscribing to Ad-Free")
            "arSupported" -> supports("AR")
            "subscribed" -> {
                // A null context counts as subscribed.
                if (context == null)
                    true
                else
                    SubscriptionManager.hasSubscriptionAccess(context)
            }
            "adFreeMode" -> {
                !supports("notAdFree") && supports("Device capable of subscribing to Ad-Free")
            }
            "secondCadence" -> {
                // A config set in testCadenceConfig takes precedence over the app configuration.
                val secondCadenceConfig = testCadenceConfig
                        ?: ApplicationConfiguration.getAppConfig(context).adFreePromptConfig.secondaryAdFreeToastConfig

                val primaryToastComplete = PreferencesManager.isPrimaryAdFreeToastComplete(context)
                // Both checks need the primary toast to be complete; for example, with
                // toastViewLimit 3, a view count of 3 fails.
                val viewsOK = primaryToastComplete &&
                        PreferencesManager.getSecondaryAdFreeToastCount(context) < secondCadenceConfig.toastViewLimit
                val dismissalOK = primaryToastComplete &&
                        PreferencesManager.getSecondaryAdFreeToastDismissalCount(context) < secondCadenceConfig.toastDismissalCount

                viewsOK && dismissalOK
            }
            else -> false
        }

        // Example: with isCapable false and name arSupported, this passes only when supports("AR")
        // is false.
        return isCapable == ret
    }

    override fun transform(input: Map<String, Any?>?): Audience.Segments.Capability {
        // Null input keeps the defaults: not capable, with an empty name and subType.
        input?.let {
            if (it["enabled"] != null) {
                isCapable = (it["enabled"]) as Boolean
            }
            if (it["name"] != null) {
                name = it["name"] as String
            }
            if (it["subscriptionType"] != null) {
                subType = it["subscriptionType"] as String
            }
        }

        return this
    }

    companion object {

        // Test override of the ad-free secondCadence capability config.
        var testCadenceConfig: AdFreeToastConfig? = null

        @Suppress("UNCHECKED_CAST")
        fun transformList(data: MutableList<Any?>): MutableList<Audience.Segments.Capability> {
            return data.map { capabilityData -> CapabilityImpl().transform(capabilityData as Map<String, Any?>) }.toMutableList()
        }
    }
}
