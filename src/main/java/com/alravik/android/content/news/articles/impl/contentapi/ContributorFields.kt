/*
 * Serializable holder for a contributor's byline and profile image id, bound from JSON with
 * unknown fields ignored.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ContributorFields(var byline: String? = null, var profileImageId: String? = null) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
