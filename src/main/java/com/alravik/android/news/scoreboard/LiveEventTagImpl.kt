package com.alravik.android.news.scoreboard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * LiveEventTagImpl is the LiveEventTag that Jackson builds from a live event's "homeTag" and
 * "awayTag".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveEventTagImpl() : LiveEventTag {

    @set:JsonProperty("id")
    override var id: String? = null

    @set:JsonProperty("displayName")
    override var displayName: String? = null

    constructor(id: String?, displayName: String?) : this() {
        this.id = id
        this.displayName = displayName
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
