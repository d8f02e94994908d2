/*
 * Jackson-mapped, serializable holder for a name, display name, path and string attribute map;
 * unknown JSON fields are skipped and every property may be null.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Ssts(var attributes: Map<String, String>? = null,
                var displayName: String? = null,
                var name: String? = null,
                var path: String? = null) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
