/*
 * Turns a search result into a list of Content. It collects the non-null asset ids, optionally
 * records the paging cursor, and hands the ids to loadContentsList together with the final
 * listener, so that call reports the contents directly. The returned request is kept so cancel and
 * isCanceled can delegate to it; until then, cancel does nothing.
 */
package com.alravik.android.content.news.articles

import android.util.Log
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchResults
import java.io.IOException
import java.util.concurrent.TimeUnit

class SearchResultsAssembler(val isProd: Boolean,
                             val siteCode: String,
                             val saveCursor: Boolean,
                             val listener: ContentRetrievalListener<List<Content>>?,
                             val isPremium: Boolean = false
                             ) : ContentRetrievalListener<SearchResults>, CancelableRequest {
    private var cancelable: CancelableRequest? = null

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
        return cancelable?.isCanceled() ?: false
    }

    override fun onResponse(data: SearchResults?) {
        val assetIds = data?.assetIds?.mapNotNull { it.id }
        // The cursor is stored before any content loads, so a later load failure still leaves it
        // saved; isPremium picks which shared cursor variable is written.
        if(saveCursor) {
            data?.cursor?.let { cursor ->
                if(isPremium) {
                    premiumContinuousLoadMoreCursor = cursor
                    Log.d("CURSOR", "premium cursor: ${premiumContinuousLoadMoreCursor}")
                } else {
                    continuousLoadMoreCursor = cursor
                    Log.d("CURSOR", "regular cursor: ${continuousLoadMoreCursor}")
                }

            }
        }

        // An empty id list is not null and is still passed on; contents are requested with
        // PREFER_FRESH and a cache time of 5 minutes, which is 300000 ms.
        assetIds?.let { ids ->

            cancelable = loadContentsList(
                isProd,
                ids,
                siteCode,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                TimeUnit.MINUTES.toMillis(5),
                    true,
                    false,
                listener
            )
        }

        if (assetIds == null) {
            invokeCallback(true) {
                onError(IOException("404 - not found"))
            }
        }
    }

    override fun onError(e: Exception?) {
        invokeCallback(true) {
            listener?.onError(e)
        }
    }
}
