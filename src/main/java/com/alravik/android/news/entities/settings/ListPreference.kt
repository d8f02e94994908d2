/*
 * String preference chosen from a fixed list: entries and entryValues are parallel lists, and the
 * index the user picks selects the value that gets stored.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper

@JsonIgnoreProperties(ignoreUnknown = true)
class ListPreference() : StringPreference(){

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    var entries: List<String>? = null
    var entryValues: List<String>? = null

    override val typeId: PrefType
        get() = PrefType.LIST_PREFERENCE

    /**
     * Example: with entryValues ["a","b"] and value "a", newIndex 1 stores "b". If entryValues is
     * null nothing happens, and an index outside the list throws.
     */
    fun setValue(context: Context, newIndex: Int) {
        val ev = entryValues
        if (null != ev && ev[newIndex] != value) {
            value = ev[newIndex]
            PreferencesSynchKeeper.setStringPreference(context, key, value)
        }
    }
}
