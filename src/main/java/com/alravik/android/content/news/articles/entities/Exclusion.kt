/*
 * Serializable pairing of an asset ID with ad targeting, where every field is nullable and unknown
 * JSON fields are ignored.
 */
package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Exclusion(
    var assetId: Long? = null,
    var adTargeting: AdTargeting? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
