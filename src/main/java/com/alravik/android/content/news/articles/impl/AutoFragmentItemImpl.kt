/*
 * Concrete AutoFragmentItem that Jackson builds from JSON.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.articles.entities.AutoFragmentItem
import com.alravik.android.content.news.articles.entities.AutoFragmentItemMetadata
import com.alravik.android.content.news.articles.entities.AutoFragmentItemParameter

/**
 * Metadata and each parameter element are interface-typed, so Jackson follows their annotations to
 * MetadataImpl and ParameterImpl. Here parameters is non-null, though the interface declares it
 * nullable.
 */
data class AutoFragmentItemImpl(
    @JsonProperty("metadata") override val metadata: AutoFragmentItemMetadata,
    @JsonProperty("fragmentID") override val fragmentID: String,
    @JsonProperty("parameters") override val parameters: List<AutoFragmentItemParameter>
) : AutoFragmentItem
