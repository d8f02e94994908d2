/*
 * Holds a string setting whose value is read from PreferencesSynchKeeper by load, with
 * defaultValue as the fallback. setValue caches the new text and writes it back only when it
 * differs from the cached value.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper

@JsonIgnoreProperties(ignoreUnknown=true)
abstract class StringPreference constructor() : Preference() {

    var value: String? = ""
    open var defaultValue: String? = ""

    constructor(id: String, title: String, key: String) : this() {
        this.init(id, title, key, null)
    }

    override fun load(context: Context) {
        value = PreferencesSynchKeeper.getStringPreference(context, key, defaultValue)
    }

    fun setValue(context: Context, newValue: String) {
        // An equal value skips both the field update and the setStringPreference call.
        if (newValue != value) {

            value = newValue

            PreferencesSynchKeeper.setStringPreference(context, key, value)
        }
    }
}
