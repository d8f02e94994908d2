/*
 * Packages a failed front-contents load as a runnable function; invoking it passes the stored
 * exception to a non-null listener's onError.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.ContentFeed

internal class RetrieveFrontContentsErrorCallback(private val listener: ContentRetrievalListener<ContentFeed>?, private val e: Exception) : () -> Unit {

    override fun invoke() {
        listener?.onError(e)
    }
}
