/*
 * Serializable JSON wrapper around a single Content asset; unknown fields are ignored and
 * serialVersionUID is fixed at 1.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.news.articles.entities.Content
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ContentContainer(var asset: Content? = null) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
