/*
 * Finishes a loaded content item before handing it to the caller's listener. It acts as the
 * listener for the raw ContentImpl. It starts an exclusion load for the item and, for an emphasis
 * item, a profile image load. When sub-assets are wanted and present, it loads them and populates
 * the item before replying. Every reply and error goes through invokeCallback with
 * mainThreadCallback passed along. Only the sub-asset request is stored in cancelable, so cancel
 * and isCanceled reach that request alone.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.content.news.articles.impl.ImageImpl
import java.io.IOException

internal class ContentHydrator(val isProd: Boolean,
                               val siteCode: String,
                               val cacheKey: String?,
                               val caching: ContentRetriever.CachePolicy,
                               val cacheTime: Long,
                               val mainThreadCallback: Boolean,
                               val includeSubassets: Boolean,
                               val requireComplete: Boolean,
                               val listener: ContentRetrievalListener<Content>) : ContentRetrievalListener<ContentImpl>, CancelableRequest {

    /**
     * Set only when a sub-asset load starts; while it is null, cancel does nothing and isCanceled
     * reports false.
     */
    var cancelable: CancelableRequest? = null
    /**
     * Holds the last non-null item received in onResponse.
     */
    var content: Content? = null

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
        return cancelable?.isCanceled() ?: false
    }

    /**
     * A null item skips every load and is turned into a not-found IOException that is sent through
     * onError.
     */
    override fun onResponse(data: ContentImpl?) {
        if (data != null) {
            content = data
            // The exclusion load gets its own ExclusionListener bound to this item and runs
            // alongside the reply logic below, not before it.
            loadExclusion(isProd, data.id, ExclusionListener(data))
            if (data.isEmphasis) {
                // The result is applied only when it arrives as an ImageImpl, and errors are
                // ignored; the reply below does not wait for this load, so the profile image may
                // be set after the listener already has the item.
                loadContent(isProd, data.profileImageId, siteCode, caching, cacheTime, listener = object : ContentRetrievalListener<Content> {
                    override fun onResponse(content: Content?) {
                        if (content != null) {
                            if (content is ImageImpl) {
                                data.profileImage = content
                            }
                        }
                    }

                    override fun onError(e: Exception) {
                    }

                })
            }
            // Replies at once when sub-assets are not wanted, the item is a gallery, or it has no
            // asset ids; for example, includeSubassets true with empty assetIds still takes this
            // branch.
            if (!includeSubassets || data is AssetGallery || data.assetIds.isEmpty()) {
                invokeCallback(mainThreadCallback) { listener.onResponse(data) }
            } else {
                // The two false flags are passed straight to loadAssets.
                cancelable = loadAssets(isProd, data.assetIds, siteCode, caching, cacheTime, false, false, object : ContentRetrievalListener<List<AssetImpl>> {
                    override fun onResponse(assets: List<AssetImpl>?) {
                        // A null asset list answers with the item without its sub-assets.
                        if (assets != null) {
                            // Populating happens before the reply, so the listener sees the item
                            // with its sub-assets attached.
                            data.populateAssets(assets)
                            invokeCallback(mainThreadCallback) { listener.onResponse(data) }
                        } else {
                            invokeCallback(mainThreadCallback) { listener.onResponse(data) }
                        }
                    }

                    // A failed sub-asset load reports only the error; the item itself is not
                    // delivered.
                    override fun onError(e: Exception) {
                        invokeCallback(mainThreadCallback) { listener.onError(e) }
                    }
                })
            }
        }
        if (data == null) {
            onError(IOException("404 - not found"))
        }
    }

    /**
     * Errors from loading the item and the not-found case above reach the caller through the same
     * callback path.
     */
    override fun onError(e: Exception) {
        invokeCallback(mainThreadCallback) { listener.onError(e) }
    }

}
