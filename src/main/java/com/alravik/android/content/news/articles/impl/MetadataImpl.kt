/*
 * Concrete metadata holding a single id, which Jackson builds wherever AutoFragmentItemMetadata is
 * expected.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.articles.entities.AutoFragmentItemMetadata

data class MetadataImpl(@JsonProperty("id") override val id: String) :
    AutoFragmentItemMetadata
