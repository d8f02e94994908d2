/*
 * Holds the settings for one personalized front module. Jackson can fill it and skips unknown JSON
 * keys, or transform can copy map entries onto this instance. transform changes and returns the
 * same object, so a second call lays its map over the first. Nested fallback topics are built
 * through FallbackTopicImpl.transform.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.content.news.articles.entities.Content.ContentType
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.entities.FallbackTopic
import com.alravik.android.news.entities.FallbackTopicImpl
import com.alravik.android.news.entities.PersonalizedModuleConfig
import com.alravik.android.news.ui.view.frontmodule.PersonalizeModule.ModuleType

@JsonIgnoreProperties(ignoreUnknown = true)
class PersonalizedModuleConfigImpl: PersonalizedModuleConfig, Transformer<Map<String,Any>, PersonalizedModuleConfig> {

    @JsonProperty("sectionLink")
    override var sectionLink:String? = null

    @JsonProperty("numberedCards")
    override var numberedCards = false

    @JsonProperty("type")
    override var type = ModuleType.UNKNOWN

    @JsonProperty("contentType")
    override var contentType = ContentType.TEXT

    @JsonProperty("pageViewType")
    override var pageViewType:String? = null

    @JsonProperty("perSessionAttribute")
    override var perSessionAttribute:String? = null

    @JsonProperty("count")
    override var count = 0

    @JsonProperty("sessionCount")
    override var sessionCount = 0

    @JsonProperty("sessionCountPerMonth")
    override var sessionCountPerMonth = 0

    @JsonProperty("title")
    override var title = ""

    @JsonProperty("analyticsTag")
    override var analyticsTag:String = " "

    @JsonProperty("enabled")
    override var enabled:Boolean = true

    @JsonProperty("numOfResults")
    override var numOfResults:Int = 20

    @JsonProperty("fallbackTopics")
    override var fallbackTopics:List<FallbackTopic>? = null

    /**
     * Each present, non-null key overwrites its field in the order below. A wrong-typed value
     * raises ClassCastException, which is rethrown as InvalidEntityException. Fields assigned
     * before the failure keep their new values. For example, {"count": 5, "title": 7} sets count
     * to 5 and then fails on title.
     */
    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any>): PersonalizedModuleConfigImpl {

        try {

            input["sectionLink"]?.let { sectionLink = it as String }

            input["numberedCards"]?.let { numberedCards = it as Boolean }

            // The enum lookups go through ModuleType.fromString and ContentType.fromString. A
            // value that is not a String fails the cast before either lookup runs.
            input["type"]?.let { type = ModuleType.fromString(it as String) }

            input["contentType"]?.let { contentType = ContentType.fromString(it as String) }

            input["pageViewType"]?.let { pageViewType = it as String }

            input["perSessionAttribute"]?.let { perSessionAttribute = it as String }

            input["count"]?.let { count = it as Int }

            input["sessionCount"]?.let { sessionCount = it as Int }

            input["sessionCountPerMonth"]?.let { sessionCountPerMonth = it as Int }

            input["title"]?.let { title = it as String }

            input["analyticsTag"]?.let{ analyticsTag = it as String }

            input["enabled"]?.let{ enabled = it as Boolean }

            input["numOfResults"]?.let{ numOfResults = it as Int }

            // Elements that are not maps are dropped without error, so a list of one map and "x"
            // yields one topic. A value that is not a list throws and is wrapped like the other
            // casts. A present list always replaces the earlier fallbackTopics.
            input["fallbackTopics"]?.let {
                fallbackTopics = (it as List<*>).asSequence().filter { it is Map<*,*>
                }.map { FallbackTopicImpl().transform(it as Map<String, Any>) }.toList()
            }

        } catch (ex: ClassCastException) {
            throw InvalidEntityException("Element is wrong type", ex)
        }

        return this
    }
}
