/*
 * Settings for one personalized module: display options, content and module types, result counts,
 * session limits and optional fallback topics. Only enabled, numberedCards, sectionLink and
 * fallbackTopics are mutable; the rest are read-only.
 */
package com.alravik.android.news.entities

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.ui.view.frontmodule.PersonalizeModule

interface PersonalizedModuleConfig {
    val title: String
    var numberedCards: Boolean
    val contentType: Content.ContentType
    var sectionLink: String?

    val numOfResults: Int
    val pageViewType: String?
    val analyticsTag: String

    val type: PersonalizeModule.ModuleType

    var enabled: Boolean
    val count: Int
    var fallbackTopics: List<FallbackTopic>?

    val perSessionAttribute: String?
    val sessionCount: Int
    val sessionCountPerMonth: Int
}
