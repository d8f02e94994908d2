/*
 * Middle layer of both the request and response envelopes, holding the attributes object that
 * contains the preference list.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.gup.entities.GupUserTopicAttributes
import com.alravik.android.content.gup.entities.GupUserTopics

/**
 * Default implementation of [GupUserTopics]
 */
@JsonIgnoreProperties(ignoreUnknown=true)
class GupUserTopicsImpl: GupUserTopics
{
    // Deserialized as GupUserTopicAttributesImpl through the @JsonDeserialize hint on
    // GupUserTopicAttributes.
    @field:JsonProperty("attributes") override var attributes: GupUserTopicAttributes? = null
}
