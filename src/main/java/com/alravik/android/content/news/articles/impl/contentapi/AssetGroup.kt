/*
 * Jackson-bound logo URL and site code pair; unknown JSON fields are ignored.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AssetGroup(var logoURL: String? = null, var siteCode: String? = null)
