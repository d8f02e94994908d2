/*
 * Builds the paywall meter modal, a full-size overlay whose texts all come from the app's
 * configuration and which logs analytics as soon as it is constructed. Construction picks either
 * the register-variant texts or the meter texts, records a served action and a promotion
 * impression, and starts swallowing touches. Buttons do nothing until addClickListener wires them;
 * both then log an action and call close, which fades the view out, detaches it and may recreate
 * the hosting activity.
 */
package com.alravik.android.news.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

class PaywallMeterDialogView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var header: TextView
    private lateinit var description: TextView
    // Left public, unlike the other views; it is assigned in init, so it is ready once the
    // constructor returns.
    lateinit var positiveButton: Button
    private lateinit var negativeButton: Button

    init {
        View.inflate(context, R.layout.paywall_meter_dialog, this)
        header = findViewById(R.id.paywall_modal_header)
        description = findViewById(R.id.paywall_modal_description)
        positiveButton = findViewById(R.id.paywall_modal_positive_button)
        negativeButton = findViewById(R.id.paywall_modal_negative_button)


        // Retarget eligibility only affects the meter branch, where it swaps the description and
        // positive label for their retarget versions.
        val isEligibleForRetarget = SubscriptionManager.isEligibleForRetarget(context)
        val fireFlyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        if (Utils.isMeterModalRegister(context, fireFlyConfig)) {
            header.text = fireFlyConfig.paywallMeterPenultimateModalRegisterTitle
            description.text = fireFlyConfig.paywallMeterPenultimateModalRegisterSubtitle
            positiveButton.text = fireFlyConfig.paywallMeterPenultimateModalRegisterSubscribeButtonTitle
            negativeButton.text = fireFlyConfig.paywallMeterPenultimateModalRegisterDeclineButtonTitle
        } else {
            header.text = fireFlyConfig.paywallMeterModalTitle
            description.text = if (isEligibleForRetarget) fireFlyConfig.reTargetPaywallMeterModalDescription else fireFlyConfig.paywallMeterModalDescription
            positiveButton.text = if (isEligibleForRetarget) fireFlyConfig.reTargetPaywallMeterModalPositiveBtn else fireFlyConfig.paywallMeterModalPositiveBtn
            negativeButton.text = fireFlyConfig.paywallMeterModalNegativeBtn
        }

        // These run on every construction, so each instance created counts as one served modal
        // even if it is never attached.
        AnalyticsUtility.trackAction(Actions.SERVED, context)
        AnalyticsUtility.gaPromotionImpression(context, SubscriptionManager.getCurrentSku(context), "subscribelink", ANALYTICS_FROM_METER_MODAL)

        setConsumeAllTouchEvents()
    }

    private fun setConsumeAllTouchEvents() {
        this.setOnTouchListener { _, _ ->
            true
        }
    }

    // The positive button notifies the handler before logging and closing; the negative one only
    // logs NOT_NOW and closes without telling the handler. Calling this again replaces both
    // listeners.
    fun addClickListener(clickListener: InteractionHandler) {
        positiveButton.setOnClickListener {
            clickListener.onSubscribeClicked()
            AnalyticsUtility.trackAction(Actions.SUBSCRIBE, context)
            close()
        }

        negativeButton.setOnClickListener {
            AnalyticsUtility.trackAction(Actions.NOT_NOW, context)
            close()
        }
    }

    interface InteractionHandler {
        fun onSubscribeClicked()
    }

    fun close() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@PaywallMeterDialogView)
                }

                // With night mode on, the activity is recreated after the modal is removed; this
                // cast requires the view's context to be an Activity and throws otherwise.
                if (PreferencesManager.getNightModeEnabled(context)) {
                    (context as Activity).recreate()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        startAnimation(animation)
    }

    // Action names passed to AnalyticsUtility.trackAction for the served, subscribe and dismiss
    // events.
    private interface Actions {
        companion object {
            const val SERVED = "subscriptionmodal|served"
            const val SUBSCRIBE = "subscriptionmodal|subscribe"
            const val NOT_NOW = "subscriptionmodal|x"
        }
    }

    companion object {
        const val ANALYTICS_FROM_METER_MODAL = "metermodal"
    }
}
