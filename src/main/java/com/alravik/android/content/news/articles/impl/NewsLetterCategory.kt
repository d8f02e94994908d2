/*
 * One newsletter category with a string name and a string ID, where unknown JSON fields are
 * ignored.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class NewsLetterCategory(@JsonProperty("categoryName") val categoryName: String,
                         @JsonProperty("categoryId") val categoryId: String)
