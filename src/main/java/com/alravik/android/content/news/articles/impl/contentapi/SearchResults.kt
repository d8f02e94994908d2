/*
 * Jackson maps a search response into these fields, ignores unknown properties, and leaves missing
 * ones null.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchResults(
        var assetIds: List<IdContainer>? = null,
        var cursor: String? = null)
