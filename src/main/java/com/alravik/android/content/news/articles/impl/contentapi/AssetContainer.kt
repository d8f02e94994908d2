/*
 * Jackson-bound wrapper for one asset entry, with its id, position and relationship flags; unknown
 * JSON fields are skipped.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.news.articles.impl.AssetImpl

@JsonIgnoreProperties(ignoreUnknown = true)
data class AssetContainer(
    var asset: AssetImpl? = null,
    var id: String? = null,
    var position: Int = 0,
    var relationshipTypeFlags: String? = null
)
