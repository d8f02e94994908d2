/*
 * Pairs an asset ID with an optional list of fragment items, and Jackson deserializes it as
 * AutoFragmentImpl.
 */
package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.news.articles.impl.AutoFragmentImpl

@JsonDeserialize(`as` = AutoFragmentImpl::class)
interface AutoFragment {
    val autofragments: List<AutoFragmentItem>?
    val assetID: String
}
