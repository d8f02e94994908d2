/*
 * Realm-persisted per-session counters: swipe count, whether the follow-topic prompt was shown,
 * and a timestamp.
 */
package com.alravik.android.news.tracking.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class PerSessionTracking : RealmModel {
    var followTopicPromptDisplayed: Boolean = false
    var session: Long = 0
    var swipeCount: Long = 0
    var time: Long = 0
}
