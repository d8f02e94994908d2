/*
 * Parses a fetched byte array into a GupUser and, when parsing yields a user, hands it to the
 * saveUser function with the same bytes decoded as UTF-8 text and the featureName given at
 * construction. A null parse result calls nothing, and retrieval errors are only logged, so the
 * caller gets no signal of failure.
 */
package com.alravik.android.subscriptions

import android.util.Log
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.gup.GupContent
import com.alravik.android.content.gup.entities.GupUser
import java.io.ByteArrayInputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

internal class GupUserHandler(
        private val saveUser: (GupUser, String, String?) -> Any?,
        private val featureName: String? = null
    ) : ContentRetrievalListener<ByteArray> {

    override fun onResponse(data: ByteArray) {
        val user = GupContent.deserializeGupUser(ByteArrayInputStream(data))
        if (user != null) {
            try {
                val jsonUser = String(data, Charset.forName("UTF-8"))
                saveUser(user, jsonUser, featureName)
            } catch (e: UnsupportedEncodingException) {
                // ignore
            }
        }
    }

    override fun onError(e: Exception) {
        Log.d("GupUser", "Failed to retrieve user", e)
    }
}
