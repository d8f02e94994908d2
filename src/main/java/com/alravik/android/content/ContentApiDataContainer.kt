/*
 * Holds the data part of a ContentApiResponse, with its payload left untyped.
 */
package com.alravik.android.content

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ContentApiDataContainer (
    var response: Any? = null
)
