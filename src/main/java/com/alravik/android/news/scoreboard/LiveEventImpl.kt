package com.alravik.android.news.scoreboard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.nativescores.entities.NativeEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * LiveEventImpl provides an implementation of the GameEvent model. This is the Object
 * that will manage the state of the current game events.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveEventImpl : LiveEvent {

    /**
     * Setters carry the JSON names so Jackson fills these through the no-arg constructor; unknown
     * keys are ignored.
     */
    @set:JsonProperty("event")
    override var event: NativeEvent? = null

    @set:JsonProperty("homeTag")
    override var homeTag: LiveEventTag? = null

    @set:JsonProperty("awayTag")
    override var awayTag: LiveEventTag? = null

    @set:JsonProperty("league")
    override var league: String? = null

    /**
     * Set at construction and not part of the JSON mapping, so a deserialized instance holds the
     * time it was built.
     */
    internal var updatedDate: Date = Date()

    override val update: String
        get() {
            // A 12-hour clock without AM/PM, so 13:05:09 shows as "01:05:09". The formatter is
            // built on each read because SimpleDateFormat is not thread-safe.
            val dateFormat = SimpleDateFormat("hh:mm:ss", Locale.US)
            return dateFormat.format(updatedDate)
        }

    constructor() {
        // Empty Constructor required for deserializing from json...
    }

    constructor(event: NativeEvent, league: String) {
        this.event = event
        this.league = league
    }

    companion object {
        /**
         * Fixed so instances serialized under this class shape can still be read back.
         */
        private const val serialVersionUID = 1L
    }
}
