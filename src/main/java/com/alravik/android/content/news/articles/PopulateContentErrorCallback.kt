package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Content

/**
 * Deferred failure delivery; the listener is non-null here, so it is always told.
 */
internal class PopulateContentErrorCallback(private val listener: ContentRetrievalListener<Content>, private val e: Exception) : () -> Unit {
    override fun invoke() {
        listener.onError(e)
    }
}
