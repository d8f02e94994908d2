package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * An image's original size in pixels.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Size(var width: Int = 0, var height: Int = 0)
