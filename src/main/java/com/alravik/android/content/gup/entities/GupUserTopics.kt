package com.alravik.android.content.gup.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.gup.impl.GupUserTopicsImpl

/**
 * This is the data sent and received from GUP for user,topic IDs
 */
@JsonDeserialize(`as` = GupUserTopicsImpl::class)
interface GupUserTopics
{
    // Null when the JSON lacks "attributes"; the same shape serves both request and response
    // bodies.
    val attributes: GupUserTopicAttributes?
}
