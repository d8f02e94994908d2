/*
 * Packages cursor-based asset-search results as a runnable function; invoking it copies the list
 * into an array for a non-null listener's onResponse.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Content

internal class AssetSearchUsingCursorResponseCallback(private val listener: ContentRetrievalListener<Array<Content>>?, private val list: List<Content>) : () -> Unit {

    override fun invoke() {
        listener?.onResponse(list.toTypedArray())
    }
}
