/*
 * Position of a GraphQL error; line and column both default to null when absent.
 */
package com.alravik.android.content

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GraphQLErrorLocation (
    var line: Int? = null,
    var column: Int? = null
)
