/*
 * Turns a freshly loaded front feed into one with its contents loaded, calling the outer listener
 * on the main thread. A feed with content ids may first load a separate front named by its first
 * "big-event" module and splice one module from it into the feed; either way retrieveFrontContents
 * then does the content loading. The cancelable field tracks whichever stage is in flight.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.Transformer
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ContentFeedImpl
import java.io.IOException

internal class FrontHydrator(val isProd: Boolean,
                             val siteCode: String,
                             val cacheKey: String?,
                             val caching: ContentRetriever.CachePolicy,
                             val cacheTime: Long,
                             val transformer: Transformer<ContentFeed, ContentFeed>? = null,
                             val listener: ContentRetrievalListener<ContentFeed>?): ContentRetrievalListener<ContentFeedImpl>, CancelableRequest {

    var feed: ContentFeedImpl? = null
    /**
     * Reassigned at each stage, so cancel reaches the request now running; before onResponse sets
     * it, cancel does nothing and isCanceled returns false.
     */
    var cancelable: CancelableRequest? = null

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
        return cancelable?.isCanceled() ?: false
    }

    override fun onResponse(data: ContentFeedImpl?) {
        if (data == null) {
            // A null feed is reported as not found through the listener.
            onError(IOException("404 - not found"))
        } else {
            feed = data
            // The == true check treats null contentsIds like an empty list.
            if (data.contentsIds?.isNotEmpty() == true) {
                // Get front module asset
                val bigEvent = data.layoutModules?.firstOrNull { it.name == "big-event" }
                val frontAsset = bigEvent?.bigEventFront
                val moduleName = bigEvent?.bigEventModule
                // The replacement step runs only when the big-event module names both a front
                // asset and a module.
                if (frontAsset != null && moduleName != null) {
                    cancelable = loadFrontModule(isProd, name = frontAsset, listener = object: ContentRetrievalListener<ContentFeedImpl> {
                        override fun onResponse(frontResult: ContentFeedImpl?) {
                            // Get the replacement module from the front and replace the corresponding front module in the original feed
                            frontResult?.layoutModules?.firstOrNull { it.name == moduleName }?.let {
                                // Every module with that name is dropped and the replacement
                                // appended, so it ends up last in the list, e.g. [a, m, b] becomes
                                // [a, b, m'].
                                data.layoutModules.removeAll { it.name == moduleName}
                                data.layoutModules.add(it)
                            }
                            cancelable = data.retrieveFrontContents(isProd, siteCode, cacheKey, caching, cacheTime, transformer, listener)
                        }

                        override fun onError(e: Exception?) {
                            // Fall back to the original feed without the replacement module
                            cancelable = data.retrieveFrontContents(isProd, siteCode, cacheKey, caching, cacheTime, transformer, listener)
                        }
                    })
                } else {
                    cancelable = data.retrieveFrontContents(isProd, siteCode, cacheKey, caching, cacheTime, transformer, listener)
                }
            } else {
                // There are no contents to load, so the feed is delivered as it stands.
                invokeCallback(true) {
                    listener?.onResponse(data)
                }
            }
        }
    }

    override fun onError(e: Exception?) {
        invokeCallback(true) {
            listener?.onError(e)
        }
    }

}
