package com.alravik.android.news.scoreboard

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.news.nativescores.entities.NativeEvent
import java.io.Serializable

/**
 * LiveEvent provides the structure for an GameEvent to be displayed and updated.
 */
@JsonDeserialize(`as` = LiveEventImpl::class)
interface LiveEvent : Serializable {
    /**
     * A display string derived from the time of the last update, not part of the event data
     * itself.
     */
    val update: String
    /**
     * Nullable because deserialization may leave it unset; the repository reads the event key
     * through it.
     */
    val event: NativeEvent?
    val homeTag: LiveEventTag?
    val awayTag: LiveEventTag?
    val league: String?
}
