/*
 * Jackson-mapped attributes of a tag, reduced to one flag derived from the followIgnoreWhenPrimary
 * array.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class TagAttributes {
    @JsonProperty("followIgnoreWhenPrimary")
    private var followIgnoreWhenPrimary: Array<String>? = null
        set(value) {
            // The flag is true only if the array holds the string "true"; a null array gives
            // false.
            this.excludedInFeed = value?.contains("true") ?: false
            field = value
        }

    var excludedInFeed: Boolean = false
}
