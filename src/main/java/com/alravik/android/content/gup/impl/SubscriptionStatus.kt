/*
 * Outcomes of getSubscriptionState; INVALID covers an unpaid, non-renewing future expiry and the
 * case of no expiry at all.
 */
package com.alravik.android.content.gup.impl

enum class SubscriptionStatus {
    ACTIVE, CANCELLED, IN_GRACE_PERIOD, ON_HOLD, PAUSED, EXPIRED, INVALID
}
