/*
 * String preference edited as free text; it only reports EDIT_TEXT_PREFERENCE as its type.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class EditTextPreference (): StringPreference(){

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    override val typeId: PrefType
        get() = PrefType.EDIT_TEXT_PREFERENCE
}
