/*
 * Top-level GraphQL reply: a data container plus an optional list of errors.
 */
package com.alravik.android.content

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ContentApiResponse (
    var data: ContentApiDataContainer? = null,
    var errors: List<GraphQLError>? = null
)
