/*
 * Jackson builds this as AutoFragmentItemImpl: a fragment ID with its metadata and an optional
 * list of key-value parameters.
 */
package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.news.articles.impl.AutoFragmentItemImpl

@JsonDeserialize(`as` = AutoFragmentItemImpl::class)
interface AutoFragmentItem {
    val metadata: AutoFragmentItemMetadata
    val fragmentID: String
    val parameters: List<AutoFragmentItemParameter>?
}
