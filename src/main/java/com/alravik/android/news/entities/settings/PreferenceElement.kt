/*
 * Root of the settings tree read from JSON: every node has an id, title, description, visibility,
 * styling fields and analytics flags. Each subclass reports its kind through typeId and refreshes
 * its state from the Context in load. The mapper picks the concrete subclass from the "type"
 * property.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * The "type" name picks the subclass, for example "ListPreference" gives ListPreference. visible =
 * true also hands that property on to the object, and unknown properties are ignored.
 */
@JsonTypeInfo(defaultImpl = Preference::class, include = JsonTypeInfo.As.PROPERTY, property = "type", use = JsonTypeInfo.Id.NAME, visible = true)
@JsonSubTypes(
    JsonSubTypes.Type(name = "PreferenceScreen", value = PreferenceScreen::class),
    JsonSubTypes.Type(name = "PreferenceCategory", value = PreferenceCategory::class),
    JsonSubTypes.Type(name = "TabbedPreferenceScreen", value = TabbedPreferenceScreen::class),
    JsonSubTypes.Type(name = "PreferenceTab", value = PreferenceTab::class),
    JsonSubTypes.Type(name = "SwitchPreference", value = SwitchPreference::class),
    JsonSubTypes.Type(name = "CheckBoxPreference", value = CheckBoxPreference::class),
    JsonSubTypes.Type(name = "TimePreference", value = TimePreference::class),
    JsonSubTypes.Type(name = "EditTextPreference", value = EditTextPreference::class),
    JsonSubTypes.Type(name = "ListPreference", value = ListPreference::class),
    JsonSubTypes.Type(name = "ActivityItem", value = ActivityItem::class),
    JsonSubTypes.Type(name = "ActionItem", value = ActionItem::class),
    JsonSubTypes.Type(name = "DialogItem", value = DialogItem::class),
    JsonSubTypes.Type(name = "LawyereseItem", value = LawyereseItem::class),
)
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class PreferenceElement {

    var stringExtra: String? = null

    /**
     * Stays UNKNOWN when no id is given or when the name matches no PrefId.
     */
    var id: PrefId = PrefId.UNKNOWN

    var title: String = ""
    var description = ""
    /**
     * Read by PreferenceCollection.notifyUpdated: an element set to false is left out of
     * flatPreferences.
     */
    var visibility = true
    var summary: String? = null

    var icon: String? = null

    var backgroundColor: String? = null

    var textColor: String? = null

    abstract val typeId: PrefType

    abstract fun load(context: Context)

    open var omnitureKey: String? = null
    open var omnitureApplied = false

    open var pageAnalyticsApplied = false
    open var analyticsKey: String? = null

    /**
     * Arguments that are null keep the existing values, so a subclass can call this without wiping
     * fields the JSON mapper has already set.
     */
    fun init(id: String?, title: String?, description: String?){
        id?.let { setId(it) }
        title?.let { this.title  = it }
        description?.let { this.description = description }
    }

    /**
     * The name is uppercased before matching, so "abc" and "ABC" select the same constant, and an
     * unmatched name gives UNKNOWN.
     */
    fun setId(idString: String) {
       try {
           id = PrefId.valueOf(idString.uppercase())
       } catch (e: java.lang.IllegalArgumentException) {
           id = PrefId.UNKNOWN
       }
    }

    /**
     * Returns the title, so list adapters that use toString show the title.
     */
    override fun toString(): String {
        return title
    }
}
