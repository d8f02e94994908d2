package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One tab of a tabbed preference screen, holding that tab's preferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class PreferenceTab : PreferenceCollection() {

    override val typeId: PrefType
        get() = PrefType.PREFERENCE_TAB
}
