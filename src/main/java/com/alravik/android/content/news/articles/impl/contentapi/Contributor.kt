/*
 * Contributor bound from JSON, whose byline and profileImageId are read through to the nested
 * ContributorFields and are null when that object is absent.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Contributor(var contributorId: String? = null, var name: String? = null, var contributor: ContributorFields? = null) : Serializable {
    val byline: String?
        get() = contributor?.byline
    val profileImageId: String?
        get() = contributor?.profileImageId

    companion object {
        private const val serialVersionUID = 1L
    }
}
