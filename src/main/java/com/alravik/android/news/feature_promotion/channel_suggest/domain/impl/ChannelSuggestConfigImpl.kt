/*
 * Builds a channel suggestion config from untyped nested maps and lists. A null input keeps the
 * defaults: disabled, trigger of 1 and no channels. Otherwise every field is cast directly, so a
 * missing key or wrong type makes the call throw rather than fall back. Channels are keyed by
 * their section, so showPrompt can look each one up by the reader's section name.
 */
package com.alravik.android.news.feature_promotion.channel_suggest.domain.impl

import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.ChannelSuggestConfig
import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.SingleChannelConfig

class ChannelSuggestConfigImpl(
    override var isEnabled: Boolean = false,
    override var consumptionTrigger: Int = 1,
    override var channels: Map<String, SingleChannelConfig> = emptyMap()
) : ChannelSuggestConfig {

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun transform(raw: Any?): ChannelSuggestConfig {
            return ChannelSuggestConfigImpl().apply {
                raw?.let {
                    val rawMap = it as Map<*, *>
                    isEnabled = rawMap["enabled"] as Boolean
                    consumptionTrigger = rawMap["consumptionTrigger"] as Int
                    // Null list entries are skipped; if two channels share a section, toMap keeps
                    // the later one.
                    channels = (rawMap["channels"] as List<Map<*, *>>)
                        .filterNotNull()
                        .mapNotNull {
                            // Arguments are positional: internalName fills channelId and
                            // ssts_section fills section.
                            SingleChannelConfigImpl(
                                it["title"] as String,
                                it["body"] as String,
                                it["channelLabel"] as String,
                                it["percentThreshold"] as Int,
                                it["internalName"] as String,
                                it["backgroundColor"] as String,
                                it["ssts_section"] as String,
                                it["prefKey"] as String,
                            ).let { channel ->
                                if (channel.section.isNotBlank()) {
                                    // this is an required field
                                    channel.section to channel
                                } else {
                                    // Channels with a blank section are dropped, since they could
                                    // never match a section read.
                                    null
                                }
                            }
                        }
                        .toMap()
                }
            }
        }
    }
}
