package com.alravik.android.news.feature_promotion.channel_suggest.domain.entities

/**
 * Notification channel suggestions: shown after consumptionTrigger reads, channels keyed by section.
 */
interface ChannelSuggestConfig {
    val isEnabled: Boolean
    val consumptionTrigger: Int
    val channels: Map<String, SingleChannelConfig>
}
