package com.alravik.android.news.entities

/**
 * A push alert segment, in the priority order of the app config.
 */
interface NewsSegment {
    val display: String
    val segment: String
    val notification_channel: String
    val notification_hat_enabled: Boolean
}
