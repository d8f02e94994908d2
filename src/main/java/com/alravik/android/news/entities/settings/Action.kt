/*
 * Base for settings entries that act on a tap rather than hold a stored value: it adds a key to
 * the shared element fields, and its load does nothing.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
abstract class Action : PreferenceElement(){

    open var key: String? = null

    fun init(id: String?, title: String?, key: String?, description: String?) {
        init(id, title, description)
        this.key = key
    }

    override fun load(context: Context) = Unit
}
