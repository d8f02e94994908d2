/*
 * Decides whether to show a channel suggestion prompt and which channel it offers. createRequest
 * gathers the app config, the stored reader profile and the last section read into a
 * ShowPromptRequest. showPrompt checks that request against the feature switch, a minimum total
 * read count and each channel's share threshold, returning the matching channel or null.
 */
package com.alravik.android.news.feature_promotion.channel_suggest.domain

import android.content.Context
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.SingleChannelConfig
import com.alravik.android.news.feature_promotion.channel_suggest.domain.impl.ShowPromptRequest
import com.alravik.android.news.utils.ReaderProfileRepository

object ChannelSuggestUtil {

    @Suppress("MagicNumber")
    @JvmStatic
    fun showPrompt(request: ShowPromptRequest): SingleChannelConfig? {
        if (!request.config.isEnabled) {
            return null
        }
        // Sums reads over all sections, so no prompt appears until the reader reaches the
        // configured trigger in total.
        val totalChannelConsumption =
            request.readerProfile.sectionConsumeCount.values.sum()
        if (totalChannelConsumption < request.config.consumptionTrigger) {
            return null
        }
        val percentBySection =
            request.readerProfile.sectionConsumeCount.map {
                // Shares are truncated to whole percents, e.g. 1 read of 3 gives 33.33, stored as
                // 33.
                it.key to (it.value.toDouble() / totalChannelConsumption * 100).toInt()
            }.toMap()
        return request
            .config
            .channels
            .filter {
                // A channel matches only if its section has reads, meets the threshold, was the
                // last one read and was never suggested; since map keys are unique, at most one
                // channel matches.
                percentBySection[it.key]?.let { percent ->
                    percent >= it.value.percentThreshold &&
                        request.lastReadSection == it.key &&
                        !request.readerProfile.suggested.contains(it.key)
                } ?: false
            }
            .values
            .firstOrNull()
    }

    @JvmStatic
    fun createRequest(context: Context) =
        ShowPromptRequest(
            ApplicationConfiguration.getAppConfig(context).channelSuggestConfig,
            ReaderProfileRepository.getReaderProfile(context),
            ReaderProfileRepository.lastSectionRead,
        )
}
