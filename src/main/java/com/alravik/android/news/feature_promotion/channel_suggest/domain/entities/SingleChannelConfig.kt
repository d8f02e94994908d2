package com.alravik.android.news.feature_promotion.channel_suggest.domain.entities

/**
 * One suggested notification channel and the prompt text for it.
 */
interface SingleChannelConfig {
    val title: String
    val body: String
    val channelLabel: String
    val percentThreshold: Int
    val channelId: String
    val backgroundColor: String
    val section: String
    val prefKey: String
}
