/*
 * Loads a list of assets in parallel and reports them together once each request has answered.
 * load sets the countdown to the number of ids and starts one loadAsset per id, with this object
 * as listener. onResponse and onError share resultMap and the countdown under a lock, and
 * checkComplete delivers at zero.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.impl.AssetImpl

internal class AssetsRetriever(
    val requireAll: Boolean, val isProd: Boolean, val assetIds: List<String>, val siteCode: String,
    val caching: ContentRetriever.CachePolicy, val cacheTime: Long, val mainThreadCallback: Boolean,
    val includeGallerySlides: Boolean, val listener: ContentRetrievalListener<List<AssetImpl>>?
) : ContentRetrievalListener<AssetImpl>, CancelableRequest {

    /**
     * Counts down once per answer. With an empty assetIds it starts at zero and checkComplete
     * never runs, so the listener is not called.
     */
    var resultCountdown: Int = 0
    val resultMap: MutableMap<String, AssetImpl> = LinkedHashMap()

    val activeRequests = mutableListOf<CancelableRequest>()

    fun load(): CancelableRequest {
        resultCountdown = assetIds.size
        for (assetId in assetIds) {
            val req = loadAsset(
                isProd,
                assetId,
                siteCode,
                caching,
                cacheTime,
                listener = this,
                includeGallerySlides = includeGallerySlides
            )
            // loadAsset may return null, and such an id stays out of the requests that cancel can
            // reach.
            req?.let { activeRequests.add(it) }
        }
        return this
    }

    private var canceled = false

    /**
     * Repeat calls return early, so each tracked request is canceled once.
     */
    override fun cancel() {
        if (canceled) {
            return
        }
        canceled = true
        activeRequests.forEach {
            it.cancel()
        }
    }

    override fun isCanceled(): Boolean {
        return canceled
    }

    override fun onResponse(data: AssetImpl?) {
        if (data == null) {
            onError(Exception("null data"))
            return
        }
        synchronized(this) {
            resultMap[data.id] = data
            checkComplete()
        }
    }

    override fun onError(e: Exception) {
        // With requireAll, the first error goes straight to the listener without counting down.
        // Otherwise a failure just counts as an answer, so for ids [a, b, c] with b failing the
        // listener gets [a, c].
        if (requireAll) {
            invokeCallback(mainThreadCallback) {
                listener?.onError(e)
            }
        } else {
            synchronized(this) {
                checkComplete()
            }
        }
    }

    // Once every request has answered, delivers the loaded assets in the order of assetIds
    private fun checkComplete() {
        --resultCountdown
        if (resultCountdown != 0) {
            return
        }
        val result = mutableListOf<AssetImpl>()
        for (id in assetIds) {
            val asset = resultMap[id] ?: continue
            result.add(asset)
        }
        invokeCallback(mainThreadCallback) {
            listener?.onResponse(result)
        }
    }
}
