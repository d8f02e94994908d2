/*
 * Bundles showPrompt's inputs: the feature config, the reader's profile and the section read last.
 */
package com.alravik.android.news.feature_promotion.channel_suggest.domain.impl

import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.ChannelSuggestConfig

data class ShowPromptRequest(
    val config: ChannelSuggestConfig,
    val readerProfile: ReaderProfile,
    val lastReadSection: String
)
