/*
 * Holds the ad-free feature key that SubscriptionUtility queries in SubscriptionManager.
 */
@file:JvmName("SubscriptionUtilityKt")

package com.alravik.android.news.utils

const val AD_FREE = "ad_free"
