package com.alravik.android.news.dig_deeper.config

/**
 * Local content matching: topic ids mapped to the site code whose content is shown, and the
 * display name of each site code.
 */
interface LocalContentMatchConfig {
    val isEnabled: Boolean
    val topicIdSiteCode: MutableMap<String, String>
    val siteCodeDisplay: MutableMap<String, String>
}
