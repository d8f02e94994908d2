/*
 * Top-level or nested settings page; beyond its collection behaviour it can find which screen
 * holds a given element.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class PreferenceScreen : PreferenceCollection(){

    override val typeId: PrefType
        get() = PrefType.PREFERENCE_SCREEN

    /**
     * A screen passed in is returned as is, and a direct child gives this. Otherwise the first
     * child screen whose subtree holds the element is returned, not the deepest one. Null or not
     * found gives null.
     */
    fun findContainingScreen(element: PreferenceElement?): PreferenceScreen? {
        if (null == element) {
            return null
        }
        if (element is PreferenceScreen) {
            return element
        }
        for (e in preferences) {
            if (e == element) {
                return this
            }
            if (e is PreferenceScreen && e.contains(element)) {
                return e
            }
        }
        return null
    }
}
