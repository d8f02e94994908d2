/*
 * Shows a full-size overlay that behaves like a dialog offering a free trial. The constructor
 * inflates the layout, reads retarget eligibility once and wires both buttons. updateText then
 * fills the texts from the app config, using the retarget variants when eligible and string
 * resources when a value comes out empty. Either button reports the choice to analytics, then
 * fades the view out and detaches it from its parent. Only the positive button also calls the
 * listener set through setListener.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.Html
import com.alravik.android.subscriptions.SubscriptionManager

/** This class is used to create a Custom View that will act like a dialog. */
class TrialModalView(context: Context) : FrameLayout(context) {

    /** Holds the content for the view */
    private lateinit var header: TextView
    private lateinit var description: TextView
    lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var buttonSubText: TextView
    /**
     * Read once at construction. It picks the retarget title, description and positive-button text
     * in updateText and is sent with every button analytics event.
     */
    private var isReTargetEligible: Boolean
    /**
     * The inverse of the isUsat boolean resource; it is only passed along to analytics.
     */
    private val isLocal: Boolean

    /** Holds an interactive listener for the custom dialog */
    private var modalClickListener: FreeTrialClickListener? = null

    init {
        isLocal = !context.resources.getBoolean(R.bool.isUsat)
        View.inflate(context, R.layout.trial_modal_view, this)

        // Later changes in eligibility are not reflected until a new modal is built.
        isReTargetEligible = SubscriptionManager.isEligibleForRetarget(context)

        header = findViewById(R.id.header)
        description = findViewById(R.id.description)
        positiveButton = findViewById(R.id.positive_button)
        negativeButton = findViewById(R.id.negative_button)
        buttonSubText = findViewById(R.id.button_sub_text)

        // Analytics run first and the listener next, both while the view is still attached,
        // because closeCurrentView only starts the fade-out.
        positiveButton.setOnClickListener {
            AnalyticsUtility.trackFreeTrialModalAction(
                context,
                ANALYTICS_FREE_TRIAL_STATUS,
                isReTargetEligible,
                isLocal
            )
            AnalyticsUtility.gaPromotionClick(
                context,
                SubscriptionManager.getCurrentSku(context),
                "adfree",
                AnalyticsUtility.FROM_FREE_TRIAL_MODAL
            )
            // With no listener set, nothing is notified and the modal still closes.
            modalClickListener?.onStartFreeTrialButtonClick()
            closeCurrentView()
        }

        // The not-now path logs only the modal action, with no promotion click, and never calls
        // the listener.
        negativeButton.setOnClickListener {
            AnalyticsUtility.trackFreeTrialModalAction(
                context,
                ANALYTICS_NOT_NOW_STATUS, isReTargetEligible, isLocal
            )
            closeCurrentView()
        }

        setConsumeAllTouchEvents()
    }

    /** Method exposed to update the text of a modal that can be set from the app config */
    fun updateText(trialModalConfig: FireflyConfig) {

        // Only the header, description and positive button have retarget variants. The negative
        // button and sub-text always use the standard config fields.
        header.text = if (isReTargetEligible) trialModalConfig.reTargetModalTitle else trialModalConfig.modalTitle

        description.text = Html.fromHtml((if (isReTargetEligible) trialModalConfig.reTargetModalDescription
        else trialModalConfig.modalDescription), 63)

        positiveButton.text = if (isReTargetEligible) trialModalConfig.reTargetModalPositiveButton else trialModalConfig.modalPositiveButton

        negativeButton.text = trialModalConfig.modalNegativeButton
        buttonSubText.text = trialModalConfig.modalButtonSubText

        // Fall back to the default strings when the config is missing any of the values above
        if (header.text.isEmpty()) {
            header.text = resources.getString(R.string.trial_modal_title)
        }
        if (description.text.isEmpty()) {
            description.text = resources.getString(R.string.trial_modal_message)
        }
        if (positiveButton.text.isEmpty()) {
            positiveButton.text = resources.getString(R.string.trial_modal_positive_button)
        }
        if (negativeButton.text.isEmpty()) {
            negativeButton.text = resources.getString(R.string.trial_modal_negative_button)
        }
        if (buttonSubText.text.isEmpty()) {
            buttonSubText.text = resources.getString(R.string.trial_modal_subtext)
        }
    }

    /**
     * Replaces any earlier listener. It must be set before the user taps for the positive click to
     * be delivered.
     */
    fun setListener(modalClickListener: FreeTrialClickListener) {
        this.modalClickListener = modalClickListener
    }

    /**
     * ConsumeTouchEvents: all touch events are consumed by this view instead of being allowed to bubble
     */
    private fun setConsumeAllTouchEvents() {
        // Returning true marks each touch reaching this view as handled, so it does not fall
        // through to views beneath the overlay. The buttons still receive their own taps first.
        setOnTouchListener { _, _ -> true }
    }

    /**
     * Animates out the current view from the screen. After dismissal, it removes itself from the parent ViewGroup that
     * added it.
     */
    private fun closeCurrentView() {
        // Removal waits for the fade to end, so the view stays in the hierarchy for the duration
        // of R.anim.fade_out.
        val fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // Parent is null if the view was already detached before the fade finished, and
                // then there is nothing to remove.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@TrialModalView)
                }
            }

            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        startAnimation(fadeOutAnimation)
    }

    interface FreeTrialClickListener {
        fun onStartFreeTrialButtonClick()
    }

    companion object {
        /**
         * Status strings for AnalyticsUtility.trackFreeTrialModalAction. The button handlers here
         * send startfreetrial and notnow.
         */
        const val ANALYTICS_SERVED_STATUS = "served"
        const val ANALYTICS_FREE_TRIAL_STATUS = "startfreetrial"
        const val ANALYTICS_NOT_NOW_STATUS = "notnow"
    }
}
