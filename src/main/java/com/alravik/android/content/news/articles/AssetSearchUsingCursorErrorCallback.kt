/*
 * Packages a cursor-based asset-search failure as a runnable function; invoking it passes the
 * stored exception to a non-null listener's onError.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Content

internal class AssetSearchUsingCursorErrorCallback(private val listener: ContentRetrievalListener<Array<Content>>?, private val e: Exception) : () -> Unit {

    override fun invoke() {
        listener?.onError(e)
    }
}
