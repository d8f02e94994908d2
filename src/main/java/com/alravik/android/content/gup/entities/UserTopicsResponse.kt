package com.alravik.android.content.gup.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.gup.impl.UserTopicsResponseImpl

/**
 * This structure is how data is received from GUP.
 *
 * See [UserTopicsRequest]
 */
@JsonDeserialize(`as` = UserTopicsResponseImpl::class)
interface UserTopicsResponse
{
    // Read from the "response" key; null when the server omits it.
    val response: GupUserTopics?
}
