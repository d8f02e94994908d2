/*
 * Settings entry holding one boolean that is kept in the preference store under key. load reads
 * the stored value, falling back to defaultValue, and setValue writes changes back. A screen's
 * load should run before the value is shown, because until then value is just false.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper

@JsonIgnoreProperties(ignoreUnknown = true)
abstract class BooleanPreference : Preference {

    constructor() : super()

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    open var defaultValue: Boolean = false

    var value: Boolean = false

    override fun load(context: Context) {
        value = PreferencesSynchKeeper.getBooleanPreference(context, key, defaultValue)
    }

    /**
     * The store is written only when newValue differs from the cached value, so setting the
     * current value again causes no write.
     */
    open fun setValue(context: Context, newValue: Boolean) {
        if (newValue != value) {
            value = newValue
            PreferencesSynchKeeper.setBooleanPreference(context, key, value)
        }
    }
}
