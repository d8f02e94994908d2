/*
 * Parses a fetched byte array into a GupUser and reports the outcome to a GupListener: onSuccess
 * with the user, the bytes as UTF-8 text and the constructor's featureName, or onError(false,
 * false) otherwise.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.gup.GupContent
import com.alravik.android.content.gup.entities.GupUser
import java.io.ByteArrayInputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

internal class GupUserListener(
        private val listener: GupListener,
        private val featureName: String? = null
    ) : ContentRetrievalListener<ByteArray> {

    override fun onResponse(data: ByteArray) {
        val user = GupContent.deserializeGupUser(ByteArrayInputStream(data))
        if (user != null) {
            try {
                val jsonUser = String(data, Charset.forName("UTF-8"))
                listener.onSuccess(user, jsonUser, featureName)
                // Returning here skips the shared failure call below; a null user or a decoding
                // exception falls through to it, and onError ignores the exception it receives.
                return
            } catch (e: UnsupportedEncodingException) {
                // ignore
            }
        }

        onError(Exception("Gup User parse failure"))
    }

    override fun onError(e: Exception) {
        listener.onError(false, false)
    }
}
