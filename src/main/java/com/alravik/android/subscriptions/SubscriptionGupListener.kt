/*
 * Receives the outcome of a GUP sign-in, account-creation, activate-access or user-data request,
 * applies it to the SubscriptionStore and then informs trackers according to its ActionType. On
 * success the user is saved and access is recomputed. When the new user replaces an anonymous or
 * absent one, the latest purchase is also synced through SubscriptionManager. On error the stored
 * login data is cleared and any fail-open flag is recorded; only sign-in, user-request and
 * account-creation types report failures to trackers.
 */
package com.alravik.android.subscriptions

import com.android.billingclient.api.Purchase
import com.alravik.android.content.gup.entities.GupUser

/**
 * trackers is the manager's own list, so trackers added or removed later are also seen by
 * listeners that already exist.
 */
class SubscriptionGupListener(
    private val subscriptionManager:SubscriptionManager,
    val trackers:ArrayList<SubscriptionTracker>,
    val type:ActionType,
    val featureName:String?
) : GupListener {

    private val subscriptionStore = subscriptionManager.subscriptionStore

    enum class ActionType { ACTIVATE_ACCESS, CREATE_ACCOUNT, LOGIN, REQUEST_USER }

    /**
     * Saves the signed-in user, updates subscription access, syncs the most recent purchase for a
     * previously anonymous user and notifies the trackers.
     */
    override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
        val currentUser = subscriptionStore.getUserData()
        // Read before saveUserData replaces it; having no stored user counts as anonymous and
        // triggers the purchase sync below.
        val isAnonymous = currentUser?.isAnonymous ?: true
        subscriptionStore.saveUserData(user, jsonUser, featureName)
        subscriptionStore.updateSubscriptionAccess()

        if (isAnonymous) {
            subscriptionStore.getMostRecentPurchase()?.let {
                subscriptionManager.syncAccessSubscription(user, it, GupUserUpdateListener(subscriptionManager, it, featureName))
            }
        }

        if (user.isNewlyCreated && type == ActionType.CREATE_ACCOUNT) {
            subscriptionStore.getUserData()?.guid?.let {
                Gup.postAccountCreatedEvent(it)
            }

            for (tracker in trackers) {
                tracker.onAccountCreated(user.fireflyUserIdString, subscriptionManager.applicationContext)
            }
        }

        if (user.getFireflyUserIdString() != null) {
            // featureUaid maps feature names back to uaids, so a featureName yields its configured
            // uaid, or null when either value is missing.
            val uaid = subscriptionManager.featureUaid?.let { uaidMap ->
                featureName?.let {
                    feature -> uaidMap[feature]
                }
            }
            for (tracker in trackers) {
                tracker.onSignInSuccess(user.fireflyUserIdString, subscriptionManager.applicationContext, uaid)
            }
        }
    }

    /**
     * Updates user session keys
     */
    override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
        subscriptionStore.saveUserLoginData(llSessionKey, sessionKey)
    }

    /**
     * Clears the stored login data and notifies the tracking implementations of the error.
     *
     * @param failOpen true if there was an error communicating with GUP
     */
    override fun onError(failOpen: Boolean, isNetworkError:Boolean) {
        if (failOpen) {
            SubscriptionStore.gupFailOpen()
        }
        subscriptionStore.deleteUserLoginData()
        subscriptionStore.updateSubscriptionAccess()

        if (type == ActionType.REQUEST_USER || type == ActionType.LOGIN) {
            for (tracker in trackers) {
                tracker.onSignInFailed(subscriptionManager.applicationContext, isNetworkError, failOpen)
            }
        }

        if (type == ActionType.CREATE_ACCOUNT) {
            for (tracker in trackers) {
                tracker.onCreateAccountFailed(subscriptionManager.applicationContext, failOpen)
            }
        }
    }

    /**
     * Does nothing
     */
    override fun onCancel() {
    }
}
