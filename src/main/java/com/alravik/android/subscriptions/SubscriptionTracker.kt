/*
 * Base class of optional hooks for subscription purchase and account events; every method has an
 * empty body, so subclasses override only the events they track.
 */
package com.alravik.android.subscriptions

import android.content.Context
import com.android.billingclient.api.SkuDetails

abstract class SubscriptionTracker {
    open fun onSubscribe(
        context: Context,
        sku: String,
        orderId: String,
        skuDetails: SkuDetails?
    ) {
    }
    /**
     * Overload taking a feature name first; neither onSubscribe overload calls the other.
     */
    open fun onSubscribe(
        featureName:String,
        context: Context,
        sku: String,
        orderId: String,
        skuDetails: SkuDetails?
    ) {
    }

    open fun onSubscribeFailed(context: Context) {}
    open fun onSubscribeFailed(featureName: String, context: Context) {}
    open fun onAccountCreated(userId: String, context: Context) {}
    open fun onCreateAccountFailed(applicationContext: Context, serverError:Boolean) {}
    open fun onSignInFailed(context: Context, networkError:Boolean, serverError:Boolean) {}
    /**
     * featureUaid defaults to null, so callers may omit it.
     */
    open fun onSignInSuccess(userId:String, context: Context, featureUaid: String? = null) {}
    open fun onSignOut(context: Context) {}
}
