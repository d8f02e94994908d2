/*
 * Carries the dataSource and dataFrom strings that LayoutModule exposes as big-event values.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ModuleAttributes(
        var dataSource: String? = null,
        var dataFrom: String? = null)
