/*
 * Callbacks a caller implements to receive a parsed user with its raw JSON, session keys, a
 * cancel, or an error.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser

interface GupListener {
    fun onSuccess(user: GupUser, jsonUser: String, featureName: String? = null)
    fun onAuthenticated(llSessionKey: String?, sessionKey: String?)
    fun onCancel()
    fun onError(failOpen: Boolean, isNetworkError: Boolean)
}
