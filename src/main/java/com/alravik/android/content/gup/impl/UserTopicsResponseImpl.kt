/*
 * Outermost envelope for topic data received from GUP, binding the response key to a GupUserTopics
 * value read through its declared implementation.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.gup.entities.GupUserTopics
import com.alravik.android.content.gup.entities.UserTopicsResponse

/**
 * Defalt implementation of [UserTopicsResponse]
 */
@JsonIgnoreProperties(ignoreUnknown=true)
class UserTopicsResponseImpl: UserTopicsResponse
{
    @field:JsonProperty("response") override var response: GupUserTopics? = null
}
