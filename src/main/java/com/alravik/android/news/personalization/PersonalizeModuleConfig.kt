/*
 * Describes how one personalize module is set up: its type, title, source URL or search, topic and
 * card display options. count, fallbackTopics, sectionLink and numberedCards have no defaults, so
 * every caller must supply them. closeable and headlineId are the only mutable fields.
 */
package com.alravik.android.news.personalization

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.news.entities.FallbackTopic
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.ui.view.frontmodule.PersonalizeModule

data class PersonalizeModuleConfig(val type: PersonalizeModule.ModuleType = PersonalizeModule.ModuleType.UNKNOWN,
    val title: String = "",
    val url: String? = null,
    var closeable: Boolean = true,
    val analyticsTag: String = " ",
    val topic: FollowedTopic? = null,
    val searchTemplate: String? = null,
    val searchParameters: SearchParameters? = null,
    val contentType: Content.ContentType = Content.ContentType.TEXT,
    val headlineModule: Boolean = false,
    val count: Int?,
    val fallbackTopics: List<FallbackTopic>?,
    val sectionLink: String?,
    val numberedCards: Boolean) {

    /**
     * Declared in the body, so headlineId is left out of equals, hashCode, copy and toString.
     */
    var headlineId: String = ""
}
