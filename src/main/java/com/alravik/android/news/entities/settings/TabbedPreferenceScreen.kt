package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A preference screen whose children are tabs, shown through the tabbed entry point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class TabbedPreferenceScreen : PreferenceScreen() {

    override val typeId: PrefType
        get() = PrefType.TABBED_PREFERENCE_SCREEN
}
