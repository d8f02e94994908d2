/*
 * Realm-persisted record of one page view: content and tag identifiers, section and topic
 * placement, a session number, a timestamp and a consumed flag. Strings default to empty but
 * accept null.
 */
package com.alravik.android.news.tracking.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class PageView : RealmModel {
    var contentId: String? = ""
    var contentType: String? = ""
    var id: String = ""
    var name: String? = ""
    var originatingSection: String? = ""
    var primaryTagId: String? = ""
    var primaryTagName: String? = ""
    var section: String? = ""
    var session: Long = 0
    var subsection: String? = ""
    var subtopic: String? = ""
    var time: Long = 0
    var topic: String? = ""
    var consumed: Boolean = false
}
