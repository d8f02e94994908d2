/*
 * Defines tag-name constants and helpers that derive per-feature and per-SKU tag strings. The
 * JvmName annotation fixes SubscriptionStoreKt as the class name Java callers see. Only AD_FREE is
 * visible outside this file.
 */
@file:JvmName("SubscriptionStoreKt")

package com.alravik.android.subscriptions

private const val ROOT_PREF = "subscriptions"
private const val PREF_TAG_SUBSCRIPTION_STATUS = "subscriptionStatus"
private const val PREF_TAG_USER_DATA = "userData"
private const val PREF_TAG_LONG_LIVED_SESSION_KEY = "lls-key"
private const val PREF_TAG_SESSION_KEY = "sessionKey"
private const val PREF_TAG_ANONYMOUS_ID = "anonymousId"
private const val PREF_TAG_HAS_SUBSCRIPTION_ACCESS = "subscription_access"
private const val PREF_TAG_HAS_GUP_ACCESS = "getGupAccessState"
private const val ROOT_GUP_PREF = "gup"
private const val PURCHASED_SKUS = "purchased_skus"
private const val INACTIVE_SKUS = "inactive_skus"
const val AD_FREE = "ad_free"
private const val PREMIUM_PLUS = "premium_plus"
private const val DIGITAL_ACCESS = "digital"
private const val PREF_ATYPONID = "atyponid"
private const val PREF_CAM_EID = "cam_eid"

/**
 * A null feature yields the bare tag; otherwise the feature follows an underscore, so feature news
 * gives userData_news.
 */
fun userDataPrefTag(featureName: String?): String {
    return if (featureName != null) "${PREF_TAG_USER_DATA}_$featureName" else PREF_TAG_USER_DATA
}

/**
 * Same scheme as userDataPrefTag: null gives subscriptionStatus, and feature x gives
 * subscriptionStatus_x.
 */
fun subscriptionStatusPrefTag(featureName: String?): String {
    return if (featureName != null) "${PREF_TAG_SUBSCRIPTION_STATUS}_$featureName" else PREF_TAG_SUBSCRIPTION_STATUS
}

/**
 * Uses a hyphen, not an underscore, so sku abc gives inactive-abc.
 */
fun inactiveSubscriptionPrefTag(sku: String): String {
    return "inactive-$sku"
}
