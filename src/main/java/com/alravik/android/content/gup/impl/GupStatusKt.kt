/*
 * Maps expiry and payment flags to a SubscriptionStatus. Future expiry is checked first, so when
 * both flags are set the future branch wins, and when neither is set the result is INVALID.
 */
@file:JvmName("GupStatusKt")

package com.alravik.android.content.gup.impl

internal fun getSubscriptionState(
    futureExpiry: Boolean,
    pastExpiry: Boolean,
    paymentState: Int,
    autoRenewing: Boolean
): SubscriptionStatus {
    return when {
        futureExpiry -> {
            // Any positive payment state counts as paid: futureExpiry with paymentState 2 and
            // autoRenewing gives ACTIVE.
            if (paymentState > 0) {
                if (autoRenewing) SubscriptionStatus.ACTIVE else SubscriptionStatus.CANCELLED
            } else {
                if (autoRenewing) SubscriptionStatus.IN_GRACE_PERIOD else SubscriptionStatus.INVALID
            }
        }
        pastExpiry -> {
            if (autoRenewing) {
                if (paymentState > 0) SubscriptionStatus.PAUSED else SubscriptionStatus.ON_HOLD
            } else {
                SubscriptionStatus.EXPIRED
            }
        }
        else -> SubscriptionStatus.INVALID
    }
}
