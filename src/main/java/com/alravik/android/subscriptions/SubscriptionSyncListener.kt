/*
 * Chains a subscription status check into a user data fetch and relays the outcome to a wrapped
 * GupListener. A successful status response calls Gup.requestUserData with this object as the
 * callback, so the fetched user arrives in onSuccess, which stores it, refreshes access, then
 * notifies the wrapped listener. Failures at either step reach the wrapped listener's onError;
 * onAuthenticated and onCancel do nothing.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.gup.impl.SubscriptionState
import java.io.IOException

class SubscriptionSyncListener(subscriptionManager: SubscriptionManager, private val llSessionKey: String?, private val anonymousId: String?, val listener: GupListener, val featureName:String?) :
    StatusListener, GupListener {
    private val subscriptionStore: SubscriptionStore = subscriptionManager.subscriptionStore

    override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {

    }

    /**
     * subscriptionState is ignored; a failed response reports neither fail-open nor a network
     * error.
     */
    override fun onResponse(success: Boolean, subscriptionState: SubscriptionState?) {
        if (success) {
            Gup.requestUserData(llSessionKey, anonymousId, featureName, this)
        } else {
            listener.onError(false, false)
        }
    }

    override fun onCancel() {

    }

    /**
     * Only an IOException counts as a network error; null or any other exception does not.
     */
    override fun onError(failOpen: Boolean, e: Exception?) {
        listener.onError(failOpen, e is IOException)
    }

    override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
        listener.onError(failOpen, isNetworkError)
    }

    override fun onSuccess(user: GupUser, jsonUser: String, featureName:String?) {
        subscriptionStore.saveUserData(user, jsonUser, featureName)
        // Runs after saveUserData and before the wrapped listener is told, so success is reported
        // only once both store updates have run.
        subscriptionStore.updateSubscriptionAccess()
        listener.onSuccess(user, jsonUser, featureName)
    }
}
