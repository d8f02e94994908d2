/*
 * Immutable key and value pair that Jackson builds from the JSON "key" and "value" fields and
 * exposes as an AutoFragmentItemParameter.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.articles.entities.AutoFragmentItemParameter

data class ParameterImpl(@JsonProperty("key") override val key: String, @JsonProperty("value") override val value: String) : AutoFragmentItemParameter
