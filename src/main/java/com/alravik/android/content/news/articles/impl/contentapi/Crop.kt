/*
 * Named crop with a path and dimensions; width and height stay 0 when the JSON omits them.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Crop(var name: String? = null, var path: String? = null, var width: Int = 0, var height: Int = 0)
