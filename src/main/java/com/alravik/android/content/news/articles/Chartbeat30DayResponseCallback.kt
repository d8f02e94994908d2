/*
 * Packages loaded content as a runnable function; invoking it wraps the list in a ContentFeedImpl,
 * with null as its second argument, and delivers that feed to a non-null listener's onResponse.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ContentFeedImpl

internal class Chartbeat30DayResponseCallback(private val listener: ContentRetrievalListener<ContentFeed>?, private val data: List<Content>) : () -> Unit {

    override fun invoke() {
        listener?.onResponse(ContentFeedImpl(data, null))
    }
}
