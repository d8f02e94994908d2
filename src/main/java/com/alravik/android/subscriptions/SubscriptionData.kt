package com.alravik.android.subscriptions

/**
 * Data class wrapping the request data for a subscription sync.
 */
data class SubscriptionData(val request:SubscriptionRequestData)
