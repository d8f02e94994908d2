package com.alravik.android.subscriptions

import com.alravik.android.content.gup.impl.SubscriptionState

/**
 * The listener interface that is used for callbacks from statusCheck method
 */
interface StatusListener {
    /**
     * This method is fired when the server returns a response to the status check call.
     *
     * @param success true if the status check succeeded, otherwise false
     * @param subscriptionState a SubscriptionState object that contains all the relevant information
     *                       about the user's subscription status
     */
    fun onResponse(success: Boolean, subscriptionState: SubscriptionState?)

    /**
     * This method provides the error and exception from the call if any occurred
     * @param failOpen true if there was an error communicating with GUP, otherwise false
     * @param e an exception if any was produced
     */
    fun onError(failOpen: Boolean, e: Exception? = null)
}
