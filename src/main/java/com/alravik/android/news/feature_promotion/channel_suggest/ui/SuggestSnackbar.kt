/*
 * Shows a bottom bar that suggests one notification channel, taking its texts and background
 * colour from a SingleChannelConfig. make inflates the layout and builds the bar, and the init
 * block then wires up the close icon and the switch. Flipping the switch turns the channel's alert
 * tag on or off and saves the preference. Both the switch and close() mark the section as
 * suggested through ReaderProfileRepository.
 */
package com.alravik.android.news.feature_promotion.channel_suggest.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper
import com.alravik.android.news.R
import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.SingleChannelConfig
import com.alravik.android.news.utils.AlertTagsManager
import com.alravik.android.news.utils.AlertsHelper
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ReaderProfileRepository
import com.google.android.material.snackbar.BaseTransientBottomBar

class SuggestSnackbar(
    parent: ViewGroup,
    content: SuggestionSnackbarView,
    val config: SingleChannelConfig
) : BaseTransientBottomBar<SuggestSnackbar>(parent, content, content) {

    init {
        // Color.parseColor throws IllegalArgumentException when backgroundColor is not a colour
        // string it can parse, so a bad config fails while the bar is being built.
        view.setBackgroundColor(Color.parseColor(config.backgroundColor))
        view.setPadding(0, 0, 0, 0)
        content.title.text = config.title
        content.body.text = config.body
        content.alertLabel.text = config.channelLabel

        content.close.setOnClickListener {
            close()
        }

        content.toggle.setOnCheckedChangeListener { _, isChecked ->
            val tag = AlertTagsManager.getAlertTagByPrefKey(config.prefKey, view.context)
            // With no tag for the pref key, neither the alert nor the saved preference changes,
            // but the label, analytics and section update below still run.
            if (tag != null) {
                AlertsHelper.toggleTag(tag, isChecked, view.context)
                PreferencesSynchKeeper.setBooleanPreference(context, config.prefKey, isChecked)
            }
            if (isChecked) {
                content.toggle.text = view.context.getString(R.string.notifications_channel_on)
                AnalyticsUtility.gaNotificationRecomendationOptIn(view.context, config.channelLabel, config.body)
            } else {
                content.toggle.text = view.context.getString(R.string.notifications_channel_off)
            }

            // Runs on every switch change, not only the first one.
            ReaderProfileRepository.updateSuggestedSections(context, config.section)
        }
    }

    fun close() {
        ReaderProfileRepository.updateSuggestedSections(context, config.section)
        dismiss()
    }

    companion object {

        @JvmStatic
        fun make(parent: ViewGroup, config: SingleChannelConfig): SuggestSnackbar =
            SuggestSnackbar(
                parent,
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.snackbar_suggest,
                        parent,
                        false
                    ) as SuggestionSnackbarView,
                config
            )
    }
}
