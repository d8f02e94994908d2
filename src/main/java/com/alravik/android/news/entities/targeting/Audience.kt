/*
 * Nests the contracts for audience targeting: an Audience holds Segments, which carry Platform,
 * Capability and Market rules. Each level is a Transformer from a string-keyed map to its own
 * type, and its companion names the keys it reads, such as segments, markets, devices and
 * platforms. The include and included checks take no arguments, while canPerform receives a
 * Context.
 */
package com.alravik.android.news.entities.targeting

import android.content.Context

import com.alravik.android.content.Transformer

interface Audience : Transformer<Map<String, Any?>?, Audience> {
    fun include(): Boolean

    /**
     * Unlike the other levels, Segments takes a non-null map.
     */
    interface Segments : Transformer<Map<String, Any?>, Audience.Segments> {
        fun include(): Boolean

        interface Platform : Transformer<Map<String, Any?>?, Audience.Segments.Platform> {
            fun included(): Boolean

            companion object {
                 const val ANDROID = "android"
                 const val MAX_VERSION = "max"
                 const val MIN_VERSION = "min"
                const val IOS = "ios"
            }
        }

        interface Capability : Transformer<Map<String, Any?>?, Audience.Segments.Capability> {
            /**
             * The Context is nullable here, so an implementation has to handle null.
             */
            fun canPerform(context: Context?): Boolean

            companion object {
                 const val NAME = "name"
                /**
                 * These three deprecated keys keep the same string values as the matching
                 * constants in Behavior's companion.
                 */
                @Deprecated("Moved to Behavior in version 1.1")
                 const val SUBSCRIBED = "subscribed"
                 const val ENABLED = "enabled"
                @Deprecated("Moved to Behavior in version 1.1")
                 const val AD_FREE_MODE = "adFreeMode"
                 const val AR_SUPPORTED = "arSupported"
                 const val AD_FREE_SUPPORTED = "adFreeSupported"
                @Deprecated("Moved to Behavior in version 1.1")
                 const val SECOND_CADENCE = "secondCadence"
                 const val SUBSCRIPTION_TYPE = "subscriptionType"
            }
        }

        interface Market : Transformer<Map<String, Any?>?, Audience.Segments.Market> {
            fun include(): Boolean

            companion object {
                 const val TYPE = "type"
                 const val INCLUDE = "include"
                 const val EXCLUDE = "exclude"
                 const val LIST = "list"
            }
        }

        companion object {
             const val MARKETS = "markets"
             const val DEVICES = "devices"
             const val PHONE = "phone"
             const val TABLET = "tablet"
             const val CAPABILITY = "capabilities"
             const val PLATFORMS = "platforms"
             const val MIN_APP_VERSION = "minAppVersion"
             const val MAX_APP_VERSION = "maxAppVersion"
        }
    }

    companion object {
         const val SEGMENTS = "segments"
    }
}
