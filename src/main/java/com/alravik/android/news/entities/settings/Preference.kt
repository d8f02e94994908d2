/*
 * Base for entries that hold a stored value under key. It adds the key to the shared element
 * fields, and its default load does nothing, leaving subclasses to read their own values.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
abstract class Preference : PreferenceElement{
    constructor() : super()

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    open var key: String? = null

    /**
     * Arguments that are null leave title and description as they were and set id to nothing new,
     * but key is always assigned, even when it is null.
     */
    fun init(id: String?, title: String?, key: String?, description: String?) {
        init(id, title, description)
        this.key = key
    }

    override fun load(context: Context) = Unit
}
