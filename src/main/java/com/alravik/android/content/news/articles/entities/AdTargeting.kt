/*
 * Jackson-readable, Java-serializable holder for an optional list of category values, which skips
 * unknown JSON fields.
 */
package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class AdTargeting(
    var categoryvalue: List<String>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
