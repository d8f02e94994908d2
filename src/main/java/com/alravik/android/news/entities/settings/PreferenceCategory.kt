package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A headed group of preferences inside a screen; the screen's flat list shows the heading and then
 * the group's visible items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreferenceCategory : PreferenceCollection() {

    override val typeId: PrefType
        get() = PrefType.PREFERENCE_CATEGORY
}
