/*
 * Turns a BooleanPreference into a switch only by reporting PrefType.SWITCH_PREFERENCE; the
 * secondary constructor passes null as init's fourth argument.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
open class SwitchPreference
constructor() : BooleanPreference() {

    override val typeId = PrefType.SWITCH_PREFERENCE

    constructor(id: String, title: String, key: String) : this () {
        init(id, title, key, null)
    }

}
