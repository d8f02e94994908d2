/*
 * Turns a parsed JSON map into a followable topic config, filling in this same instance and
 * returning it. A map with a "topics" key is read as a category holding child topics, and each
 * child is built recursively as a new instance; any other map is read as a single topic. The
 * Jackson annotations also let the class be bound straight from JSON, with unknown keys ignored.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.entities.FollowableTopicConfig
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FollowableTopicConfigImpl : FollowableTopicConfig, Transformer<Map<String, Any>, FollowableTopicConfig> {

    @JsonProperty("front")
    override var front: String? = null

    @JsonProperty("category")
    override var category: String? = null

    @JsonProperty("name")
    override var name: String? = null

    @JsonProperty("content_tag_id")
    override var contentTagId: String? = null

    @JsonProperty("acronym")
    override var acronym: String? = null

    @JsonProperty("logo")
    override var logo: String? = null

    @JsonProperty("team_id")
    override var teamId: String? = null

    @JsonProperty("league")
    override var league: String? = null

    @JsonProperty("topics")
    override var topics: List<FollowableTopicConfig>? = null

    override fun transform(input: Map<String, Any>): FollowableTopicConfig {
        try {
            // The presence of the "topics" key alone selects the category branch, even if its
            // value is null, and the topic fields are then never read.
            if (input.containsKey("topics")) { // category
                input["category"]?.let { category = it.toString() }
                input["topics"]?.let {
                    // Entries that are not maps are dropped, so [{"front":"a"}, "x"] yields one
                    // child.
                    topics = (it as List<Any>)
                            .asSequence().filter { it is Map<*, *> }
                            .map { FollowableTopicConfigImpl().transform(it as Map<String, Any>) }
                            .toList()
                }
            } else { // topic
                input["front"]?.let { front = it.toString() }
                input["name"]?.let { name = it.toString() }
                // toString accepts any value type, so a numeric team or tag id such as 12 is
                // stored as "12".
                input["content_tag_id"]?.let { contentTagId = it.toString() }
                input["acronym"]?.let { acronym = it.toString() }
                input["team_id"]?.let { teamId = it.toString() }
                input["league"]?.let { league = it.toString() }
                // This runs after front is assigned, so it uses the value just read, or the
                // earlier one if the key is absent.
                logo = "https://cdn.newsapp.example/personalization-images/USPT/$front.png"
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
            // A "topics" value that is not a list reaches the caller as InvalidEntityException.
            throw InvalidEntityException("Element is wrong type", e)
        }

        return this
    }

}
