/*
 * Jackson-mapped tag with a display name and an excludedInFeed flag; unknown JSON fields are
 * ignored.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Tag(var displayName: String? = null,
               var excludedInFeed: Boolean = false) {

    /**
     * Jackson routes the JSON attributes object here, and only its excludedInFeed value is kept on
     * the tag.
     */
    @JsonProperty("attributes")
    fun setAttributes(attributes: TagAttributes) {
        this.excludedInFeed = attributes.excludedInFeed
    }
}
