/*
 * Metadata holding a single ID, which Jackson deserializes as MetadataImpl.
 */
package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.news.articles.impl.MetadataImpl

@JsonDeserialize(`as` = MetadataImpl::class)
interface AutoFragmentItemMetadata {
    val id: String
}
