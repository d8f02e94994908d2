/*
 * Fetches several raw assets in parallel and reports them as one list ordered like assetIds.
 * load() starts one loadRawContent request per id, passing this retriever as the final argument,
 * and each response or error reaches onResponse or onError. Both decrement the shared
 * resultCountdown through checkComplete, and when it hits zero the stored responses are emitted.
 * With requireAll, the first error instead cancels every tracked request and reports that error.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.impl.contentapi.RawContentWrapper

/**
 * Retrieves a list of assets and returns the result in the same order as the ids were provided to the constructor.
 */
internal class RawAssetsRetriever(val requireAll: Boolean,
                                  val isProd: Boolean,
                                  val assetIds: List<String>,
                                  val siteCode: String,
                                  val caching: ContentRetriever.CachePolicy,
                                  val cacheTime: Long,
                                  val listener: ContentRetrievalListener<List<Map<*, *>>>?) : ContentRetrievalListener<Map<*, *>>, CancelableRequest {
    /**
     * Keyed by the id read from each response, not by the requested id, so a response whose id
     * matches no entry in assetIds never reaches the output.
     */
    val resultMap: MutableMap<String, Map<*, *>> = mutableMapOf()
    var resultCountdown: Int = 0
    val activeRequests: MutableList<CancelableRequest> = mutableListOf()
    private var canceled = false

    fun load(): CancelableRequest {
        resultCountdown = assetIds.size

        // nothing to load, so complete right away
        if (assetIds.isEmpty()) {
            listener?.onResponse(emptyList())
        }

        assetIds.forEach { assetId ->
            loadRawContent(isProd, assetId, siteCode, caching, cacheTime, false, this)?.let { activeRequests.add(it) }
        }

        return this
    }

    override fun cancel() {
        if (!canceled) {
            canceled = true
            // Only requests whose returned handle was non-null were tracked, so any others cannot
            // be canceled here.
            activeRequests.forEach { it.cancel() }
        }
    }

    override fun isCanceled(): Boolean {
        return canceled
    }

    override fun onResponse(data: Map<*, *>?) {
        data?.let { responseData ->
            val wrapper = RawContentWrapper(responseData)

            wrapper.getId()?.let { id ->
                resultMap[id] = responseData
            }
        }

        checkComplete()
    }

    override fun onError(e: Exception?) {
        if (requireAll) {
            if (!canceled) {
                cancel()
                listener?.onError(e)
            }
        } else {
            checkComplete()
        }
    }

    /**
     * Example: ids [a, b, c] with b failing and requireAll false take the countdown through 3, 2,
     * 1, 0 and emit [a, c]; failed or null responses are simply left out.
     */
    private fun checkComplete() {
        --resultCountdown

        if (resultCountdown == 0) {
            // order results the same as the incoming ids
            val sortedResults: MutableList<Map<*, *>> = mutableListOf()
            assetIds.forEach { assetId ->
                resultMap[assetId]?.let { responseData ->
                    sortedResults.add(responseData)
                }
            }

            listener?.onResponse(sortedResults)
        }
    }
}
