package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A titled group of preferences; its visible items are listed right under its heading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class PreferenceCategory : PreferenceCollection() {

    override val typeId: PrefType
        get() = PrefType.PREFERENCE_CATEGORY
}
