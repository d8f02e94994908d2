/*
 * Loads the assets a front feed refers to, then returns the feed map itself. Each incoming feed
 * goes through assetExtractor to get asset ids, and these drive a RawAssetsRetriever. Only after
 * that load succeeds is the listener given the original feed. A missing feed, a missing asset list
 * or a load error becomes onError. All replies run through invokeCallback(true), and the companion
 * object is a ready extractor built on RawFrontWrapper.extractAssetIds.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.impl.contentapi.RawFrontWrapper
import java.io.IOException

/**
 * Retrieves embedded asset data into a front API feedResponse response.
 *
 * When hydrated content is returned, the [listener]'s onResponse() is called. When the feed is missing or the
 * assets can't be retrieved, onError() is called.
 */
internal class RawFrontHydrator(val isProd: Boolean,
                                       val siteCode: String,
                                       val cacheKey: String?,
                                       val caching: ContentRetriever.CachePolicy,
                                       val cacheTime: Long,
                                       val listener: ContentRetrievalListener<Map<*, *>>?,
                                       val assetExtractor: (Map<*, *>) -> List<String>) : ContentRetrievalListener<Map<*, *>> {
    companion object : (Map<*, *>) -> List<String> {

        override fun invoke(data: Map<*, *>) = RawFrontWrapper(data).extractAssetIds()
    }

    override fun onResponse(data: Map<*, *>?) {
        data?.let { feed ->
            val assets = assetExtractor(feed)

            RawAssetsRetriever(
                false,
                isProd,
                assets,
                siteCode,
                caching,
                cacheTime,
                object: ContentRetrievalListener<List<Map<*, *>>> {
                    // The loaded asset maps are not merged into the feed here; a non-null list
                    // only signals success, and the unchanged feed is what the listener receives.
                    override fun onResponse(assets: List<Map<*, *>>?) {
                        assets?.let {
                            invokeCallback(true) {
                                listener?.onResponse(feed)
                            }
                        }

                        if (assets == null) {
                            // This is the inner listener's onError, so a null asset list reaches
                            // the caller as not found.
                            onError(IOException("404 - not found"))
                        }
                    }

                    override fun onError(e: Exception?) {
                        invokeCallback(true) {
                            listener?.onError(e)
                        }
                    }
                }
            ).load()
        }

        if (data == null) {
            onError(IOException("404 - not found"))
        }
    }

    override fun onError(e: Exception?) {
        invokeCallback(true) {
            listener?.onError(e)
        }
    }
}
