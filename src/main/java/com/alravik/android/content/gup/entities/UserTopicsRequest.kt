package com.alravik.android.content.gup.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.gup.impl.UserTopicsRequestImpl

/**
 * This structure is how data is sent to GUP.
 *
 * See [UserTopicsResponse]
 */
@JsonDeserialize(`as` = UserTopicsRequestImpl::class)
interface UserTopicsRequest
{
    // Serialized under the "request" key; null leaves the body without topic data.
    val request: GupUserTopics?
}
