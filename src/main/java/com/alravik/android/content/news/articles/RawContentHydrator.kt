/*
 * Takes one raw content response, waits for its embedded assets to load, and then passes the
 * unchanged response to the listener. onResponse chooses the path: null data becomes a 404 error,
 * photo galleries and content without asset ids go straight through, and anything else starts a
 * RawAssetsRetriever whose completion triggers delivery. Every call to the outer listener goes
 * through invokeCallback with the mainThreadCallback flag. The retriever's handle is kept in
 * cancelable, and cancel and isCanceled delegate to it.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.RawContentWrapper
import java.io.IOException

/**
 * Loads the assets embedded in a raw content response before handing the content on; photo galleries and content
 * without embedded assets are passed on directly.
 *
 * When the content is ready, the [listener]'s onResponse() is called. When the content is missing or an asset
 * fails to load, onError() is called.
 */
internal class RawContentHydrator(val isProd: Boolean,
                                  val siteCode: String,
                                  val caching: ContentRetriever.CachePolicy,
                                  val cacheTime: Long,
                                  val mainThreadCallback: Boolean,
                                  val listener: ContentRetrievalListener<Map<*, *>>) : ContentRetrievalListener<Map<*, *>>, CancelableRequest {
    /**
     * Stays null unless assets are being loaded, so before that cancel does nothing and isCanceled
     * reports false.
     */
    var cancelable: CancelableRequest? = null

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
        return cancelable?.isCanceled() ?: false
    }

    override fun onResponse(data: Map<*, *>?) {
        data?.let {responseData ->
            val wrapper = RawContentWrapper(responseData)
            val assetIds = wrapper.extractAssetIds()

            if (wrapper.getType() != Content.ContentType.PHOTOS && !assetIds.isEmpty()) {

                // requireAll is false, so failed assets are dropped and the retriever still
                // finishes; the asset list it returns is only awaited, never merged into
                // responseData.
                cancelable = RawAssetsRetriever(
                        false,
                        isProd,
                        assetIds,
                        siteCode,
                        caching,
                        cacheTime,
                        object : ContentRetrievalListener<List<Map<*, *>>> {
                            override fun onResponse(assets: List<Map<*, *>>?) {
                                assets?.let {
                                    invokeCallback(mainThreadCallback) {
                                        listener.onResponse(responseData)
                                    }
                                }

                                if (assets == null) {
                                    // Resolves to this anonymous listener's own onError, which
                                    // forwards the error to the outer listener.
                                    onError(IOException("404 - not found"))
                                }
                            }

                            override fun onError(e: Exception?) {
                                invokeCallback(mainThreadCallback) {
                                    listener.onError(e)
                                }
                            }
                        }
                ).load()
            } else {
                // just return the data without hydrating
                invokeCallback(mainThreadCallback) {
                    listener.onResponse(responseData)
                }
            }
        }

        // Checked after the let block so that a missing response is reported as a 404 through
        // onError.
        if (data == null) {
            onError(IOException("404 - not found"))
        }
    }

    override fun onError(e: Exception?) {
        invokeCallback(mainThreadCallback) {
            listener.onError(e)
        }
    }
}
