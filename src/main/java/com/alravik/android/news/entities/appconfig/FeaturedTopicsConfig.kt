/*
 * Jackson-bound settings for featured topics: four topic lists and several labels. Each list is
 * read into a private field through an annotated setter typed as List<SuggestedTopicImpl>, which
 * tells Jackson the concrete element class. The lists are read back through getters typed as
 * List<SuggestedTopic>. Unknown JSON keys are ignored, and any missing key keeps its default: an
 * empty list, an empty string, or the built-in text for featuredTopicsMessage.
 */
package com.alravik.android.news.entities.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.news.entities.topics.SuggestedTopic
import com.alravik.android.news.impl.topics.SuggestedTopicImpl

@JsonIgnoreProperties(ignoreUnknown = true)
class FeaturedTopicsConfig {
    @JsonProperty("featuredTopics")
    fun setFeaturedTopics(featuredTopics: List<SuggestedTopicImpl>) {
        this.featuredTopics = featuredTopics
    }

    /**
     * The moreFeaturedTopics key fills the list that getAllFeaturedTopics returns.
     */
    @JsonProperty("moreFeaturedTopics")
    fun setMoreFeaturedTopics(featuredTopics: List<SuggestedTopicImpl>) {
        this.moreFeaturedTopics = featuredTopics
    }

    @JsonProperty("featuredAdditionalTopics")
    fun setFeaturedAdditionalTopics(featuredAdditionalTopics: List<SuggestedTopicImpl>) {
        this.featuredAdditionalTopics = featuredAdditionalTopics
    }

    @JsonProperty("featuredTrendingTopics")
    fun setFeaturedTrendingTopics(featuredTrendingTopics: List<SuggestedTopicImpl>) {
        this.featuredTrendingTopics = featuredTrendingTopics
    }

    @JsonProperty("featuredTopicsTag")
    var featuredTopicsTag = ""

    @JsonProperty("featuredTopicsSeeAllText")
    var featuredTopicsSeeAllText = ""

    @JsonProperty(value = "featuredTopicsAddTopicsText")
    var featuredTopicsAddTopicsText = ""

    @JsonProperty(value = "featuredTopicsTabLabel")
    var featuredTopicsTabLabel = ""

    private var featuredTopics: List<SuggestedTopic> = ArrayList()

    private var moreFeaturedTopics: List<SuggestedTopic> = ArrayList()

    private var featuredAdditionalTopics: List<SuggestedTopic> = ArrayList()

    private var featuredTrendingTopics: List<SuggestedTopic> = ArrayList()

    private var featuredTopicTitle: String = ""

    @set:JsonProperty("featuredTopicsMessage")
    var featuredTopicsMessage: String = "You haven't added any of these featured topics. Want to add some?"

    /**
     * Other code can only read this value; the annotation lets Jackson fill it from JSON.
     */
    @JsonProperty(value = "featuredTopicsArticleModuleTitle")
    var featuredTopicsArticleModuleTitle = ""
        private set

    /**
     * The featuredTopicsTitle key is stored in featuredTopicTitle and read back through
     * getFeaturedTopicsTitle.
     */
    @JsonProperty(value= "featuredTopicsTitle")
    fun setFeaturedTopicsTitle(featuredTopicsTitle : String ) {
        featuredTopicTitle = featuredTopicsTitle
    }

    fun getFeaturedTopicsTitle() = featuredTopicTitle

    fun getFeaturedTopics() = featuredTopics

    /**
     * Returns the list read from the moreFeaturedTopics key, not the featuredTopics one.
     */
    fun getAllFeaturedTopics() = moreFeaturedTopics

    fun getFeaturedTrendingTopics() = featuredTrendingTopics

    fun getFeaturedAdditionalTopics() = featuredAdditionalTopics
}
