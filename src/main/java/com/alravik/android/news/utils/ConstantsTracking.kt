package com.alravik.android.news.utils

/**
 * Plain values that AnalyticsUtility passes to its page-view tracking.
 */
object ConstantsTracking {
    const val EMPTY_STRING = ""
    const val INLINE = "inline"
}
