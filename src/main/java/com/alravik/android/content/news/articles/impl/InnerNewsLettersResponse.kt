/*
 * Inner body of the newsletters response, holding the newsletter lists and their categories, read
 * by Jackson with unknown fields ignored.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class InnerNewsLettersResponse(@JsonProperty("lists") val lists: List<NewsLetterDetail>,
                               @JsonProperty("categories") val categories: List<NewsLetterCategory>)
