/*
 * Reacts to the outcome of validating one purchase: success stores the user data through the
 * subscription store, and every outcome except onAuthenticated notifies the validation listeners
 * with the purchase's sku and a pass or fail flag.
 */
package com.alravik.android.subscriptions

import com.android.billingclient.api.Purchase
import com.alravik.android.content.gup.entities.GupUser

class GupUserUpdateListener(
        private val subscriptionManager: SubscriptionManager,
        val purchase: Purchase,
        val featureName: String?
        ) : GupListener {

    override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
        /* successful subscription */
        subscriptionManager.subscriptionStore.saveUserData(user, jsonUser, featureName)
        subscriptionManager.notifyValidationListeners(purchase.sku, true)
    }

    override fun onCancel() {
        subscriptionManager.notifyValidationListeners(purchase.sku, false)
    }

    override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
        // ignore
    }

    override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
        // With failOpen true, market access is forced in the store before listeners get true; with
        // false they get false and the store is untouched.
        if (failOpen) {
            /* treat as success when told to fail open */
            subscriptionManager.subscriptionStore.forceHasMarketAccess()
        }
        subscriptionManager.notifyValidationListeners(purchase.sku, failOpen)
    }
}
