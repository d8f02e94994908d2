/*
 * Pairs a purchase order id with its receipt as one immutable value.
 */
package com.alravik.android.subscriptions

data class SubscriptionRequestData(val orderId: String, val receipt: String)
