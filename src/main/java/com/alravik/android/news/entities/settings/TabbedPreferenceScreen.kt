package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A screen whose children are PreferenceTabs, shown one tab at a time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TabbedPreferenceScreen : PreferenceScreen() {

    override val typeId: PrefType
        get() = PrefType.TABBED_PREFERENCE_SCREEN
}
