/*
 * Realm-persisted app session with a numeric id and start and end times.
 */
package com.alravik.android.news.tracking.models

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class Session : RealmModel {
    var end: Long = 0
    var id: Long = 0
    var start: Long = 0
}
