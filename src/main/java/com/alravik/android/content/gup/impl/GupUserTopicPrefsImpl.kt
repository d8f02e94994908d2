/*
 * Mutable Jackson-bound topic entry whose one-letter JSON keys map to readable properties.
 * contentTagId is excluded from JSON and only set locally.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.gup.entities.GupUserTopicPrefs

/**
 * Default implementation of [GupUserTopicPrefs]
 */
@JsonIgnoreProperties(ignoreUnknown=true)
class GupUserTopicPrefsImpl: GupUserTopicPrefs
{
    // Strings default to empty and flags to 0, so keys absent from the payload read as empty text
    // or as notifications off.
    @field:JsonProperty("f") override var frontId = ""
    @field:JsonProperty("a") override var acronym = ""
    @field:JsonProperty("n") override var name = ""
    @field:JsonProperty("t") override var teamId = ""
    @field:JsonProperty("l") override var league = ""
    // Flags use 1 for on and 0 for off; in the example's second entry, m is 1 and d is 0.
    @field:JsonProperty("m") override var mobilePushNotifications = 0
    @field:JsonProperty("d") override var desktopPushNotifications = 0

    @field:JsonIgnore override var contentTagId: String? = null
}
