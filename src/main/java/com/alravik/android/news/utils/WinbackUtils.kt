/*
 * Decides whether a lapsed subscriber should see a prompt to fix their payment, builds the text
 * for that two-button modal, and opens the store's subscription management page. Both the check
 * and the model builder switch on the status from SubscriptionManager. Only the grace-period and
 * on-hold statuses are handled; any other status gives false or null. The status is read again on
 * every call. Texts come from fireFlyConfig in the app configuration, and each empty value falls
 * back to a bundled string resource.
 */
package com.alravik.android.news.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alravik.android.content.gup.impl.SubscriptionStatus
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.FrontTwoButtonModalView
import com.alravik.android.subscriptions.SubscriptionManager
import kotlin.jvm.JvmStatic

class WinbackUtils {

    companion object {

        /**
         * Returns true only when winbackPromptsEnabled is set and the status is either
         * IN_GRACE_PERIOD, or ON_HOLD with winbackOnHoldPromptEnabled also set. For example, with
         * prompts enabled, status ON_HOLD and the on-hold flag off, the result is false.
         */
        @JvmStatic fun shouldShowWinbackPrompt(context: Context): Boolean =
                ApplicationConfiguration.getAppConfig(context).fireFlyConfig.run {
                    winbackPromptsEnabled && when (SubscriptionManager.getSubscriptionStatus()) {
                        SubscriptionStatus.IN_GRACE_PERIOD -> true
                        SubscriptionStatus.ON_HOLD -> winbackOnHoldPromptEnabled
                        else -> false
                    }
                }

        /**
         * Ignores the configuration flags that shouldShowWinbackPrompt checks, so it still returns
         * an on-hold model when on-hold prompts are disabled. It returns null for every status
         * other than the two handled ones.
         */
        @JvmStatic fun getWinbackViewModel(context: Context): FrontTwoButtonModalView.ViewModel? =
                when (SubscriptionManager.getSubscriptionStatus()) {
                    SubscriptionStatus.IN_GRACE_PERIOD -> getGracePeriodViewModel(context)
                    SubscriptionStatus.ON_HOLD -> getOnHoldViewModel(context)
                    else -> null
                }

        /**
         * Fires an ACTION_VIEW intent for a fixed web address, so whichever app handles that
         * address opens the subscription page.
         */
        @JvmStatic fun launchSubscriptionFix(context: Context) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")))
        }

        @JvmStatic fun getGracePeriodViewModel(context: Context): FrontTwoButtonModalView.ViewModel =
                ApplicationConfiguration.getAppConfig(context).fireFlyConfig.run {
                    // A configured string replaces the bundled resource only when it is non-empty.
                    // An empty remote value keeps the default text rather than showing a blank
                    // title.
                    val title = winbackGracePeriodTitle.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_grace_period_title)
                    val details = winbackGracePeriodDescription.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_grace_period_description)
                    val updateButtonText = winbackGracePeriodUpdateButtonText.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_update_button_text)
                    val declineButtonText = winbackGracePeriodDeclineButtonText.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_decline_button_text)

                    // The trailing three string arguments are identical to the on-hold model's, so
                    // the two variants differ only in their four texts.
                    FrontTwoButtonModalView.ViewModel(
                            title, details, updateButtonText, declineButtonText, "winback",
                            "module_updatepayment", "module_dismiss")
                }

        /**
         * Uses the expired title and description resources for its fallbacks but shares the update
         * and decline button resources with the grace-period variant.
         */
        @JvmStatic fun getOnHoldViewModel(context: Context): FrontTwoButtonModalView.ViewModel =
                ApplicationConfiguration.getAppConfig(context).fireFlyConfig.run {
                    val title = winbackOnHoldTitle.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_expired_title)
                    val details = winbackOnHoldDescription.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_expired_description)
                    val updateButtonText = winbackOnHoldUpdateButtonText.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_update_button_text)
                    val declineButtonText = winbackOnHoldDeclineButtonText.takeIf { it.isNotEmpty() } ?:
                            context.getString(R.string.winback_decline_button_text)

                    FrontTwoButtonModalView.ViewModel(
                            title, details, updateButtonText, declineButtonText, "winback",
                            "module_updatepayment", "module_dismiss")
                }

    }
}
