package com.alravik.android.news.entities

/**
 * Refresh time in minutes for one section, overriding the default of FrontAutoRefreshConfig.
 */
interface FrontsAutoRefresh {
    val section: String
    val refreshTime: Int
}
