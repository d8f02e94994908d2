/*
 * Boolean preference shown as a check box; it adds nothing to BooleanPreference except reporting
 * CHECK_BOX_PREFERENCE as its type.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CheckBoxPreference : BooleanPreference {

    constructor() : super()

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    override val typeId: PrefType
        get() =  PrefType.CHECK_BOX_PREFERENCE
}
