/*
 * Packages a loaded front-contents feed as a runnable function; invoking it gives the stored
 * ContentFeedImpl unchanged to the listener's onResponse when a listener is set.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ContentFeedImpl

internal class RetrieveFrontContentsResponseCallback(private val listener: ContentRetrievalListener<ContentFeed>?, private val feed: ContentFeedImpl) : () -> Unit {

    override fun invoke() {
        listener?.onResponse(feed)
    }
}
