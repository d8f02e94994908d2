package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Content

/**
 * Deferred delivery of one populated content item to a non-null listener.
 */
internal class PopulateContentResponseCallback(private val listener: ContentRetrievalListener<Content>, private val content: Content) : () -> Unit {
    override fun invoke() {
        listener.onResponse(content)
    }
}
