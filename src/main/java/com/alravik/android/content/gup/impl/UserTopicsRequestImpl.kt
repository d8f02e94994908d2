/*
 * Outermost envelope for topic data sent to GUP, binding the request key to a GupUserTopics value
 * read through its declared implementation.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.gup.entities.GupUserTopics
import com.alravik.android.content.gup.entities.UserTopicsRequest

/**
 * Default implementation of [UserTopicsRequest]
 */
@JsonIgnoreProperties(ignoreUnknown=true)
class UserTopicsRequestImpl: UserTopicsRequest
{
    @field:JsonProperty("request") override var request: GupUserTopics? = null
}
