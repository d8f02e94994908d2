/*
 * Action entry that opens a dialog, holding the dialog's heading and body text, both empty until
 * set.
 */
package com.alravik.android.news.entities.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DialogItem : Action {

    constructor() : super()

    constructor(id: String?, title: String?, key: String?) : this() {
        init(id, title, key, null)
    }

    override val typeId: PrefType
        get() = PrefType.DIALOG_ITEM

    var dialogTitle: String = ""
    var dialogInfo: String = ""

    /**
     * Through this setter Jackson fills dialogTitle from a dialogName property, and setDialogText
     * fills dialogInfo from a dialogText property.
     */
    fun setDialogName(title: String){
        dialogTitle = title
    }

    fun setDialogText(info: String){
        dialogInfo = info
    }
}
