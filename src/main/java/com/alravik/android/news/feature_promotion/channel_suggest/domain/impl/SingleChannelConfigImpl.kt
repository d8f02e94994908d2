/*
 * Holds one channel's prompt texts, label, color and minimum read share; section is its key in the
 * parent config, and every field defaults to empty or zero.
 */
package com.alravik.android.news.feature_promotion.channel_suggest.domain.impl

import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.SingleChannelConfig

class SingleChannelConfigImpl(
    override var title: String = "",
    override var body: String = "",
    override var channelLabel: String = "",
    override var percentThreshold: Int = 0,
    override var channelId: String = "",
    override var backgroundColor: String = "",
    override var section: String = "",
    override var prefKey: String = "",
) : SingleChannelConfig
