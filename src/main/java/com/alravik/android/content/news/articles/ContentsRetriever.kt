/*
 * Fans out one content load per asset id with this object as their listener, then merges the
 * answers into one list for the outer listener. Each answer, success or tolerated failure,
 * decrements a shared countdown under a lock on this object, and the answer that brings it to zero
 * builds and delivers the result.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content

/**
 * A [ContentRetrievalListener] that loads every asset in [assetIds] and, once all
 * of them have answered, returns the loaded contents in the order of [assetIds]
 * via the [ContentRetrievalListener] that is passed in
 *
 */
internal class ContentsRetriever(val requireAll: Boolean,
                                 val isProd: Boolean,
                                 val assetIds: List<String>,
                                 val siteCode: String,
                                 val caching: ContentRetriever.CachePolicy,
                                 val cacheTime: Long,
                                 val mainThreadCallback: Boolean,
                                 val includeSubassets: Boolean,
                                 val listener: ContentRetrievalListener<List<Content>>?): ContentRetrievalListener<Content>, CancelableRequest {

    /**
     * Number of answers still awaited; load sets it, and only onResponse and the non-requireAll
     * branch of onError decrement it.
     */
    var resultCountdown = 0
    private var canceled = false
    val resultMap = mutableMapOf<String, Content>()
    val activeRequests = mutableListOf<CancelableRequest>()

    fun load() : CancelableRequest {
        // With an empty assetIds no request starts and no callback is ever made.
        resultCountdown = assetIds.size
    
        assetIds.forEach {
            // Inner requests report without main-thread dispatch; any thread switch happens once,
            // when the merged result is delivered.
            loadContent(isProd, it, siteCode, caching, cacheTime, mainThreadCallback = false, includeSubassets = includeSubassets, listener = this)?.let { activeRequests += it }
        }
        
        return this
    }
    
    override fun cancel() {
        if (!canceled) {
            canceled = true
            activeRequests.forEach {
                it.cancel()
            }
        }
    }
    
    override fun isCanceled(): Boolean {
        return canceled
    }
    
    override fun onResponse(data: Content?) {
        if (data != null) {
            synchronized(this) {
                resultMap[data.id] = data
                checkComplete()
            }
        } else {
            onError(Exception("null data"))
        }
    }
    
    override fun onError(e: Exception?) {
        if (requireAll) {
            // With requireAll a failure is reported at once without decrementing, so the countdown
            // cannot reach zero afterwards.
            invokeCallback(mainThreadCallback) {
                listener?.onError(e)
            }
        } else {
            // Best effort otherwise
            synchronized(this) {
                checkComplete()
            }
        }
    }
    
    private fun checkComplete() {
        if (--resultCountdown == 0) {
            val result = mutableListOf<Content>()
            // Builds the list in assetIds order, skipping ids with no stored content; e.g. ids [a,
            // b, c] with b failing and requireAll false yields [a, c].
            assetIds.forEach { id ->
                resultMap[id]?.let { content ->
                    result += content
                }
            }
            invokeCallback(mainThreadCallback) {
                listener?.onResponse(result)
            }
        }
   
    }
}
