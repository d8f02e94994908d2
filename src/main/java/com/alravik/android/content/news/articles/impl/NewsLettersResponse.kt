/*
 * Top-level newsletters response, with the body under response and the status under meta, where
 * unknown keys are ignored.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class NewsLettersResponse(@JsonProperty("response") val response: InnerNewsLettersResponse,
                          @JsonProperty("meta") val meta: MetaResponse)
