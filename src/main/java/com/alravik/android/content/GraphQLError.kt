/*
 * One GraphQL error entry: its message and the source locations it refers to.
 */
package com.alravik.android.content

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GraphQLError (
    var message: String? = null,
    var locations: List<GraphQLErrorLocation>? = null
)
