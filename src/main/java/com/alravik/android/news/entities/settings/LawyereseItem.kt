/*
 * Action entry that points at a document URL, which is looked up in the app configuration by
 * urlId.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration

@JsonIgnoreProperties(ignoreUnknown = true)
class LawyereseItem : Action {

    constructor() : super()

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    var urlId: String? = null

    var url: String? = null

    override val typeId: PrefType
        get() = PrefType.LAWYERESE_ITEM

    /**
     * url holds nothing until load runs; it is then replaced by whatever the configuration returns
     * for urlId, which may be null.
     */
    override fun load(context: Context) {
        url = ApplicationConfiguration.getAppConfig(context).getDocumentUrl(urlId)
    }
}
