/*
 * Passes breaking-news results and errors to an optional parent listener, always through
 * invokeCallback with true, skipping the forwarding when the parent is null.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.BreakingNewsFeed

class BreakingNewsFeedListenerWrapper(val parentListener: ContentRetrievalListener<BreakingNewsFeed>?)
    : ContentRetrievalListener<BreakingNewsFeed> {

    override fun onResponse(data: BreakingNewsFeed?) {
        invokeCallback(true) {
            parentListener?.onResponse(data)
        }
    }

    override fun onError(e: Exception) {
        invokeCallback(true) {
            parentListener?.onError(e)
        }
    }

}
