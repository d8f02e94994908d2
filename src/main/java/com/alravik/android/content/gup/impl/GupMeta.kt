/*
 * Holds the meta block of a GUP status reply: a numeric status and a message, both nullable.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GupMeta (
    var status: Int? = null,
    var message: String? = null,
)
