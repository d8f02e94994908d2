/*
 * Jackson-bound carrier for a user's topic preference list, read and written under the JSON key
 * spt_prefs, as in the request example.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.gup.entities.GupUserTopicAttributes
import com.alravik.android.content.gup.entities.GupUserTopicPrefs

/**
 * This is the default implementation of [GupUserTopicAttributes]
 */
@JsonIgnoreProperties(ignoreUnknown=true)
class GupUserTopicAttributesImpl: GupUserTopicAttributes
{
    // A missing spt_prefs key leaves the list null rather than empty.
    @field:JsonProperty("spt_prefs")
    override var preferences: List<GupUserTopicPrefs>? = null
}
