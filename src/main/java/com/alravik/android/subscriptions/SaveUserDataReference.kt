/*
 * A three-argument function object bound to a receiver that must be a SubscriptionStore; invoking
 * it forwards the user, its JSON and the feature name to that store's saveUserData, and
 * SubscriptionManager hands one to Gup.initialize.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SaveUserDataReference(receiver: Any?) : FunctionReferenceImpl(
    3,
    receiver,
    SubscriptionStore::class.java,
    "saveUserData",
    "saveUserData(Lcom/alravik/android/content/gup/entities/GupUser;Ljava/lang/String;Ljava/lang/String;)V",
    0
), (GupUser, String, String?) -> Any? {

    override fun invoke(user: GupUser, jsonUser: String, featureName: String?) {
        (receiver as SubscriptionStore)
            .saveUserData(user, jsonUser, featureName)
    }
}
