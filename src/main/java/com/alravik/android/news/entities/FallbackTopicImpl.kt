/*
 * Mutable FallbackTopic that Jackson fills from JSON, ignoring unknown keys, or that transform
 * fills from a map; both fields start as empty strings.
 */
package com.alravik.android.news.entities

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FallbackTopicImpl : FallbackTopic, Transformer<Map<String, Any>, FallbackTopic> {
    @JsonProperty("front")
    override var front = ""

    @JsonProperty("name")
    override var name = ""

    /**
     * Only keys present with non-null values are copied, via toString; missing keys keep current
     * values. Returns this same instance.
     */
    override fun transform(input: Map<String, Any>?): FallbackTopic {
        input?.get("front")?.let { front = it.toString() }
        input?.get("name")?.let { name = it.toString() }

        return this
    }
}
