package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.news.articles.entities.Content
import java.io.Serializable

/**
 * Manages Json that looks like this:
 * "assetIds": [
 * {
 * "id": "6585578",
 * "promoImageAsset": {
 * "mimeType": "image/jpeg",
 * "rawId": "6585578",
 * "fileName": "scale_to_width_300.jpg",
 * "fileType": "image",
 * "widthInPixels": 300,
 * "heightInPixels": 169,
 * "fileSizeInBytes": 29796,
 * "variants": [],
 * "attribution": null
 * },
 * "frontHeadline": "Suns front runner for Kevin Durant trade, per report",
 * "overrides": {
 * "caption": "Kevin Durant of the Brooklyn Nets following the game against the Cleveland Cavaliers at Barclays Center on November 12, 2021."
 * }
 * }
 * ]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IdContainer(
        var id: String? = null,
        var overrides: Overrides? = null,
        var frontHeadline: String? = null,
        var promoImageAsset: Content? = null) : Serializable {
    /**
     * Fixed serialization version so instances written by this class stay readable while its
     * fields remain compatible; changing it makes previously serialized containers fail to
     * deserialize.
     */
    companion object {
        private const val serialVersionUID = 1L
    }
}
