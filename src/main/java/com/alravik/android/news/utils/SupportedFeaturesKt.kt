/*
 * Keeps one process-wide set of supported feature names. SubscriptionUtility.initialize fills and
 * prunes it, and callers query it through the supports overloads.
 */
@file:JvmName("SupportedFeaturesKt")

package com.alravik.android.news.utils

private val featureSet: MutableSet<String> = mutableSetOf()

/**
 * Returns the live mutable set itself, so callers can change the set directly.
 */
fun getFeatures() = featureSet

fun addFeatureSupport(feature : String) {
    featureSet.add(feature)
}

@Suppress("unused")
fun removeFeatureSupport(feature : String) {
    featureSet.remove(feature)
}

fun supports(required : String): Boolean = featureSet.contains(required)

/**
 * A null requirement counts as supported, and so does an empty set, because containsAll of nothing
 * is true.
 */
fun supports(required : Set<String>?): Boolean = required?.let { featureSet.containsAll(required) } ?: true

const val NOT_AD_FREE = "notAdFree"

// START Subscription Features
const val SUBSCRIPTION_STATE_GENERAL = "generalSubscription"
const val SUBSCRIPTION_STATE_WINBACK = "winbackSubscription"

const val AD_FREE_CAN_SUBSCRIBE = "Device capable of subscribing to Ad-Free"

const val AR = "AR"
// END Subscription Features
