/*
 * Jackson builds this concrete AutoFragment from JSON. The JSON key autoFragments maps to the
 * lower-case autofragments property, and the list is non-null here.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.articles.entities.AutoFragment
import com.alravik.android.content.news.articles.entities.AutoFragmentItem

data class AutoFragmentImpl(
    @JsonProperty("assetID") override val assetID: String,
    @JsonProperty("autoFragments") override val autofragments: List<AutoFragmentItem>
) : AutoFragment
