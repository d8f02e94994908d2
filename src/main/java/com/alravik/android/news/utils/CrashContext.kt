/*
 * Sends breadcrumb messages, prefixed with the tag, and NullPointerExceptions to Firebase
 * Crashlytics through its shared instance.
 */
package com.alravik.android.news.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashContext {

    const val tag = " Extra Context: "

    @JvmStatic
    fun log(message: String) {
        FirebaseCrashlytics.getInstance().log("$tag $message")
    }

    @JvmStatic
    fun record(exception: NullPointerException) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
