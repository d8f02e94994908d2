package com.alravik.android.news.entities

/**
 * Taboola on fronts: the master switch and the configured groupings.
 */
interface TaboolaFrontsConfig {
    val enabled: Boolean
    val groupings: List<TaboolaItemConfig>
}
