/*
 * Receives one loaded asset, optionally loads its child assets, and only then hands the asset to
 * the wrapped listener. onResponse stores the asset and either finishes at once or starts
 * loadAssets with the child ids. The nested listener fills the asset with populateAssets before
 * passing it on. Every outcome reaches listener through invokeCallback with the mainThreadCallback
 * flag.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Asset
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.impl.AssetImpl
import java.io.IOException

internal class AssetHydrator(
    val isProd: Boolean,
    val siteCode: String,
    val caching: ContentRetriever.CachePolicy,
    val cacheTime: Long,
    val mainThreadCallback: Boolean,
    val includeGallerySlides: Boolean,
    val listener: ContentRetrievalListener<AssetImpl>
) : ContentRetrievalListener<AssetImpl>,
    CancelableRequest {

    var asset: Asset? = null

    /**
     * Set only once a child load starts, so cancel and isCanceled affect nothing before that; both
     * just delegate to it.
     */
    var cancelable: CancelableRequest? = null

    override fun onResponse(data: AssetImpl?) {
        if (data != null) {
            asset = data

            // Child assets are only loaded when there are any, and for galleries only if slides are wanted
            if ((includeGallerySlides || data !is AssetGallery) && data.assetIds.isNotEmpty()) {
                val assetIds = data.assetIds
                cancelable = loadAssets(isProd, assetIds, siteCode, caching, cacheTime, listener = object :
                    ContentRetrievalListener<List<AssetImpl>> {
                    override fun onResponse(assets: List<AssetImpl>?) {
                        if (assets != null) {
                            @Suppress("UNCHECKED_CAST")
                            val tmp = assets as List<AssetImpl>
                            // Children are attached before the parent is delivered, so the
                            // listener sees a populated asset.
                            data.populateAssets(tmp)
                            invokeCallback(mainThreadCallback) { listener.onResponse(data) }
                        }
                        // A null list is reported as a not-found error through this nested
                        // listener's own onError.
                        assets ?: onError(IOException("404 - not found"))
                    }

                    override fun onError(e: Exception) {
                        invokeCallback(mainThreadCallback) { listener.onError(e) }
                    }
                }, includeGallerySlides = includeGallerySlides)
            } else {
                invokeCallback(mainThreadCallback) { listener.onResponse(data) }
            }
        }

        // A null parent asset is reported as not found instead of being delivered.
        data ?: onError(IOException("404 - not found"))
    }

    override fun onError(e: Exception) {
        invokeCallback(mainThreadCallback) { listener.onError(e) }
    }

    override fun cancel() {
        cancelable?.cancel()
    }

    override fun isCanceled(): Boolean {
        return cancelable?.isCanceled() ?: false
    }
}
