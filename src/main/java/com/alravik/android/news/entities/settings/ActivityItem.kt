/*
 * Action entry that carries a class to open, reporting ACTIVITY_ITEM as its type; the class can be
 * set directly or resolved from a fully qualified name.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ActivityItem : Action {

    constructor() : super()

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    var activityClass: Class<*>? = null

    override val typeId: PrefType
        get() =  PrefType.ACTIVITY_ITEM

    /**
     * Class.forName throws ClassNotFoundException for a name it cannot resolve, and activityClass
     * then keeps its previous value.
     */
    @Throws(ClassNotFoundException::class)
    fun setActivityName(value: String) {
        activityClass = Class.forName(value)
    }
}
