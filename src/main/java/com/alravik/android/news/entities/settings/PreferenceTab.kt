package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One tab of a TabbedPreferenceScreen: its title names the tab, its preferences fill it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreferenceTab : PreferenceCollection() {

    override val typeId: PrefType
        get() = PrefType.PREFERENCE_TAB
}
