/*
 * Handles the reply to the sign-in URL check that launchLoginFlow enqueues. A non-null
 * status-check listener is told first that the check finished. A failed call is then reported as a
 * plain error, a 5xx status as a fail-open error, and any other status opens the sign-in flow with
 * the stored session keys and anonymous id.
 */
package com.alravik.android.subscriptions

import android.content.Context
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class LoginFlowCallback(private val listener: SubscriptionManager.LoginStatusCheckListener?,
                                private val subscriptionListener: SubscriptionGupListener,
                                private val context: Context,
                                private val manager: SubscriptionManager,
                                private val qsps: String?) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        listener?.onComplete()
        subscriptionListener.onError(false, isNetworkError = false)
    }
    override fun onResponse(call: Call, response: Response) {
        listener?.onComplete()
        if (response.code() >= 500) {
            subscriptionListener.onError(true, isNetworkError = false)
        } else {
            Gup.launchLogin(context, manager.subscriptionStore.loadLongLivedSessionKey(), manager.subscriptionStore.loadSessionKey(),
                manager.subscriptionStore.anonymousId, subscriptionListener, qsps)
        }
    }
}
