/*
 * Packages an asset-search failure as a runnable function; invoking it passes the stored exception
 * to the listener's onError when a listener is set.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Content

internal class AssetSearchErrorCallback(private val listener: ContentRetrievalListener<Array<Content>>?, private val e: Exception) : () -> Unit {

    override fun invoke() {
        listener?.onError(e)
    }
}
