/*
 * Status code and message of a response, read by Jackson with unknown fields ignored.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class MetaResponse(@JsonProperty("status") val status: Int, @JsonProperty("message") val message: String)
