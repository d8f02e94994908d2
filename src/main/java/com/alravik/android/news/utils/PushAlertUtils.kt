/*
 * Stores quiet-time settings in local preferences and also pushes them to the Urban Airship push
 * manager through UAirship.shared's callback, while the getters read only the stored preferences.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.urbanairship.UAirship
import java.util.Date

fun setQuietTimeEnabled(context: Context, isChecked: Boolean) {
    PreferencesManager.setQuietTimePref(context, isChecked)
    UAirship.shared { it.pushManager.setQuietTimeEnabled(isChecked) }
}

fun isQuietTimeEnabled(context: Context): Boolean {
    return PreferencesManager.getQuietTimePref(context)
}

fun setQuietTime(context: Context, from: Long, to: Long) {
    PreferencesManager.setQuietTimeFromPref(context, from)
    PreferencesManager.setQuietTimeToPref(context, to)
    // Both bounds are passed to Date as epoch milliseconds, and the same Long pair is what
    // getQuietTimeFrom and getQuietTimeTo return.
    UAirship.shared { it.pushManager.setQuietTimeInterval(Date(from), Date(to)) }
}

fun getQuietTimeFrom(context: Context): Long {
    return PreferencesManager.getQuietTimeFromPref(context)
}

fun getQuietTimeTo(context: Context): Long {
    return PreferencesManager.getQuietTimeToPref(context)
}
