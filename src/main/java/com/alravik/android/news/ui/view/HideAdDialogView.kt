/*
 * A dialog view whose texts come from the hide-ads section of the app configuration, plus static
 * helpers that set up a "hide ads" header inside another layout. The configure overloads and
 * configureParamount show or hide header views based on the isHideAdsEnabled flag and the
 * "ad_free" feature. When the hide control is shown they attach a click listener. The listener
 * builds an AlertDialog around a new HideAdDialogView and hands the dialog to that view, so the
 * view can dismiss it after the free-trial action.
 */
package com.alravik.android.news.ui.view

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager

open class HideAdDialogView(context: Context) : AdFreeDialogView(context) {

    /**
     * Replaces the parent's text setup: all six labels come from
     * adFreePromptConfig.hideAdDialogConfigImpl, and the footer gets the price-override text.
     */
    override fun setTextFromConfig() {
        val config = ApplicationConfiguration.getAppConfig(context)
        val hideAdsDialogConfig = config.adFreePromptConfig
            .hideAdDialogConfigImpl

        header.text = hideAdsDialogConfig.dialogTitle
        description.text = hideAdsDialogConfig.dialogDescription
        bullets.text = hideAdsDialogConfig.dialogBullets
        footer.text = hideAdsDialogConfig.priceOverrideText
        positiveButton.text = hideAdsDialogConfig.dialogPositiveButtonText
        subtext.text = hideAdsDialogConfig.dialogSubText
    }

    /**
     * Runs the parent's free-trial handling first and then closes the hosting dialog. If no dialog
     * was assigned, the safe call skips the dismiss.
     */
    override fun onFreeTrialPressed() {
        super.onFreeTrialPressed()
        dialog?.dismiss()
    }

    companion object {
        @JvmStatic
        fun configure(view: View, from: String, hide: Boolean = false, includePadding: Boolean = false) {
            // The three-argument call resolves to the Boolean overload below, because Kotlin
            // prefers the candidate that needs no default value. Padding is applied only when the
            // header was shown and the caller asked for it. For example, with hide=true the header
            // is GONE and no padding is set.
            if (configure(view, from, hide) && includePadding) {
                val pad = view.context.resources.getDimension(R.dimen.paramount_header_side_padding).toInt()
                view.findViewById<View>(R.id.paramount_header_layout).setPadding(pad, 0, pad, 0)
            }
        }

        // Shows the "hide ads" header when the feature is enabled and active; returns whether it was shown.
        @JvmStatic
        fun configure(view: View, from: String, hide: Boolean = false): Boolean {
            // The hide parameter lets a caller force the GONE branch even when the flag is on and
            // the feature is active.
            return if (ApplicationConfiguration.getAppConfig(view.context).isHideAdsEnabled && !hide && SubscriptionManager.isFeatureActive("ad_free")) {
                view.findViewById<View>(R.id.paramount_header_layout).visibility = View.VISIBLE
                view.findViewById<View>(R.id.paramount_hide).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.paramount_advertisment).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                setHideAdsClickListener(view, from)
                true
            } else {
                view.findViewById<View>(R.id.paramount_header_layout).visibility = View.GONE
                false
            }
        }

        @JvmStatic
        fun configureParamount(view: View, from: String) {
            // Unlike configure, this always shows the header and always applies the side padding.
            // Only the hide control, the label gravity and the click listener depend on the flag
            // and the feature.
            view.findViewById<View>(R.id.paramount_header_layout).visibility = View.VISIBLE
            if (ApplicationConfiguration.getAppConfig(view.context).isHideAdsEnabled && SubscriptionManager.isFeatureActive("ad_free")) {
                view.findViewById<View>(R.id.paramount_hide).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.paramount_advertisment).gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                setHideAdsClickListener(view, from)
            }
            val pad = view.context.resources.getDimension(R.dimen.paramount_header_side_padding).toInt()
            view.findViewById<View>(R.id.paramount_header_layout).setPadding(pad, 0, pad, 0)
        }

        /**
         * Each tap builds a fresh dialog and HideAdDialogView using the tapped view's context.
         */
        private fun setHideAdsClickListener(view: View, from: String) {
            view.findViewById<View>(R.id.paramount_hide).setOnClickListener { v ->
                val context = v.context
                val dialogBuilder = AlertDialog.Builder(context)
                val dialogView = HideAdDialogView(context)
                dialogBuilder.setView(dialogView)
                val dialog = dialogBuilder.create()
                // Links the view to its dialog so that onFreeTrialPressed can dismiss it.
                dialogView.dialog = dialog
                val window = dialog.window
                // requestFeature must run before the dialog's content is created, which is why it
                // comes before show().
                window?.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.show()
            }
        }
    }
}
