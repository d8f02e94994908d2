/*
 * Holds a page's short and long URL strings; either stays null when the JSON omits it, and unknown
 * fields are skipped.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class PageUrl(
        var short: String? = null,
        var long: String? = null) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
