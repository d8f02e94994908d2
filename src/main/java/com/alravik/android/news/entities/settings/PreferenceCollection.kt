/*
 * Settings node that holds child elements and looks them up by id or by identity. Assigning
 * preferences rebuilds flatPreferences, a flattened list of the visible children. load passes the
 * context down to every child. The searches go down through nested collections, but
 * flatPreferences goes only one level into categories.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
abstract class PreferenceCollection: PreferenceElement {

    constructor() : super()

    constructor(id: String?, title: String?) : this() {
        init(id, title, null)
    }

    /**
     * The list is replaced as a whole; changing it through a cast would not refresh
     * flatPreferences.
     */
    open var preferences = emptyList<PreferenceElement>()
        set(value) {
            field = value
            notifyUpdated()
        }

    /**
     * Kept in step only by notifyUpdated, which the preferences setter calls. Example: children
     * [visible category C with visible A and hidden B, hidden X] give [C, A].
     */
    val flatPreferences: MutableList<PreferenceElement> = ArrayList<PreferenceElement>()

    /**
     * Each child loads in list order; nested collections load their own children in turn.
     */
    override fun load(context: Context) {
        for (element in preferences) {
            element.load(context)
        }
    }

    /**
     * The id string is uppercased before lookup, and a name that matches no PrefId returns null
     * rather than throwing.
     */
    fun findPreference(idString: String): PreferenceElement? {
        try {
            val id = PrefId.valueOf(idString.uppercase())
            return findPreference(id)
        } catch (e: java.lang.IllegalArgumentException) {
            return null
        }

    }

    /**
     * Direct children are checked first, then each nested collection in order. A closer match
     * therefore wins over a deeper one, and among nested collections the first one wins.
     */
    fun findPreference(prefId: PrefId): PreferenceElement? {
        for (element in preferences) {
            if (element.id === prefId) {
                return element
            }
        }
        for (element in preferences) {
            if (element is PreferenceCollection) {
                val container: PreferenceElement? = element.findPreference(prefId)
                if (null != container) {
                    return container
                }
            }
        }
        return null
    }

    /**
     * Looks for element by equality at any depth, so "x in screen" also finds grandchildren.
     */
    operator fun contains(element: PreferenceElement): Boolean  {
        for (e in preferences) {
            if (e == element) {
                return true
            }
            if (e is PreferenceCollection && e.contains(element)) {
                return true
            }
        }
        return false
    }

    /**
     * A hidden category hides all of its children, and elements nested below a category's own
     * children are left out.
     */
    fun notifyUpdated() {
        flatPreferences.clear()

        for (r in preferences){
            if(r.visibility){
                flatPreferences.add(r)
                if(r is PreferenceCategory){
                    for (i in r.preferences){
                        if(i.visibility){
                            flatPreferences.add(i)
                        }
                    }
                }
            }
        }
    }


}
