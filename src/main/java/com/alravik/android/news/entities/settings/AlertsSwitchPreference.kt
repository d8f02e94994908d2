/*
 * Subclass of SwitchPreference that differs only in reporting ALERT_SWITCH_PREFERENCE as its type.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AlertsSwitchPreference : SwitchPreference {

    constructor() : super()

    /**
     * Description comes before key here, while init takes key before description, so the arguments
     * are passed reordered.
     */
    constructor(id: String?, title: String?, description: String?, key: String?) : this() {
        init(id, title, key, description)
    }
    override val typeId: PrefType
        get() = PrefType.ALERT_SWITCH_PREFERENCE
}
