package com.alravik.android.news.scoreboard

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable

/**
 * LiveEventTag will provide a relationship between a Tag and the LiveEvent that is being monitored.
 */
@JsonDeserialize(`as` = LiveEventTagImpl::class)
interface LiveEventTag : Serializable {
    /**
     * Both fields are nullable since a tag may come from JSON with either value missing.
     */
    val id: String?
    val displayName: String?
}
