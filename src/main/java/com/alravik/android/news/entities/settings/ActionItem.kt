/*
 * Concrete action entry that reports ACTION_ITEM as its type; the empty constructor serves the
 * JSON mapper, the other sets id, title and key.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ActionItem : Action {

    constructor() : super()

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    override val typeId: PrefType
        get() = PrefType.ACTION_ITEM
}
