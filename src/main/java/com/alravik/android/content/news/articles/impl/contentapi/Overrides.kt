/*
 * Holds the caption override that an IdContainer reads from JSON.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Overrides(var caption: String? = null)
