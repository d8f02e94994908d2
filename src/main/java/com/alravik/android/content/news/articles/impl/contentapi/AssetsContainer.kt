/*
 * Gathers a response's asset data as Jackson calls its setters: setAssets keeps the non-null
 * assets, and setAssetIds keeps the non-null ids plus any non-blank caption overrides. Both
 * setters overwrite assetCount with the size of their own input list, so whichever one Jackson
 * calls last sets the count.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.content.news.articles.impl.ImageImpl

@JsonIgnoreProperties(ignoreUnknown = true)
class AssetsContainer {

    val assets = mutableListOf<AssetImpl>()
    val assetIds = mutableListOf<String>()
    var assetCount = 0

    @JsonProperty("assets")
    fun setAssets(assetList: List<AssetContainer>?) {
        assetList?.let {
            // Counts every entry, including those with no asset, so assetCount can be larger than
            // assets.size.
            assetCount = it.size
            with(assets) {
                it.forEach { assetContainer ->
                    assetContainer.asset?.let { asset -> add(asset) }
                }
            }
        }
    }

    @JsonProperty("assetIds")
    fun setAssetIds(idList: List<IdContainer>?) {
        idList?.let {
            with(assetIds) {
                it.map { idContainer ->
                    idContainer.id?.let { idAsString -> add(idAsString) }
                }
            }

            assetCount = idList.size

            // Only entries with both an id and overrides can supply a caption, and a later entry
            // with the same id replaces the earlier caption.
            idList.filter {
                null != it.id && null != it.overrides
            }.forEach {
                if (false == it.overrides?.caption.isNullOrBlank()) {
                    captionOverrides[it.id!!] = it.overrides?.caption!!
                }
            }

        }
    }

    @field:JsonProperty("photo") var photo: ImageImpl? = null

    // Non-blank caption overrides, keyed by asset id
    val captionOverrides = mutableMapOf<String, String>()
}
