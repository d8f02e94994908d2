/*
 * Mutable subscription record filled from subscription_details JSON. Setting expiryTimeMillis
 * derives futureExpiry and pastExpiry from the clock at that moment. The is-checks and getStatus
 * then combine those flags with autoRenewing and paymentState. The flags are not recomputed later,
 * so they reflect the time of the last non-null assignment.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SubscriptionState {
    var kind: String? = null
    var startTimeMillis: Long? = null

    var expiryTimeMillis: Long? = null
        set(value) {
            field = value
            // A null expiry keeps the prior flags; both start false, which getStatus maps to
            // INVALID.
            value?.let {
                futureExpiry = it > System.currentTimeMillis()
                pastExpiry = it <= System.currentTimeMillis()
            }
        }

    var autoRenewing = false
    var autoResumeTimeMillis: Long? = null
    var userCancellationTimeMillis: Long? = null
    var countryCode: String? = null
    var cancelReason = 0
    var orderId: String? = null
    var purchaseType = 0
    var paymentState = 0
    var linkedPurchaseToken: String? = null

    var futureExpiry = false
    var pastExpiry = false

    /**
     * These checks compare paymentState to exactly 0 or 1, whereas getStatus treats any positive
     * value as paid.
     */
    fun isOnHold(): Boolean {
        return pastExpiry && autoRenewing && paymentState == 0
    }
    fun isPaused(): Boolean {
        return pastExpiry && autoRenewing && paymentState == 1
    }
    fun isCancelled(): Boolean {
        return futureExpiry && paymentState == 1 && !autoRenewing
    }
    fun isInGracePeriod(): Boolean {
        return futureExpiry && autoRenewing && paymentState == 0
    }
    fun isActive(): Boolean {
        return futureExpiry && paymentState == 1 && autoRenewing
    }
    fun getStatus(): SubscriptionStatus {
        return getSubscriptionState(futureExpiry, pastExpiry, paymentState, autoRenewing)
    }
}
