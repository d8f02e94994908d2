/*
 * A string key-value pair of a fragment item, which Jackson deserializes as ParameterImpl.
 */
package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.news.articles.impl.ParameterImpl

@JsonDeserialize(`as` = ParameterImpl::class)
interface AutoFragmentItemParameter {
    val key: String
    val value: String
}
