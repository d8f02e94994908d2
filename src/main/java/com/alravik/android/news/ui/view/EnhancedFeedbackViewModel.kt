/*
 * Decides which feedback card to put in the shared ActionViewTemplate.enhancedViewModel slot and
 * drives that card once it is bound to a view. The companion show tries a rating prompt first and
 * falls back to a survey prompt only when rating yields Empty; when sayThankyou is set, a ThankYou
 * card replaces either. bind copies texts and visibilities onto the view and routes the button
 * clicks to subclass actions. Those actions record the choice in PreferencesManager, launch an
 * intent, then completeAction swaps in ThankYou and resets the slot to Empty. Closing raises an
 * offset that pushes the next prompt further out and asks the host to remove the card.
 */
package com.alravik.android.news.ui.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alravik.android.news.R
import com.alravik.android.news.entities.EnhancedFeedbackConfig
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.Utils

import java.util.Calendar
import java.util.Date

/**
 * Holds the texts and button visibilities that bind copies onto the view. Subclasses fill the
 * texts in init and supply the actions; the private constructor keeps subclasses to the ones
 * nested here.
 */
internal sealed class EnhancedFeedbackViewModel private constructor(
    var titleText: String = "", var subText: String = "",
    var topButtonText: String = "", var bottomButtonText: String = "",
    var topBtnVisibility: Int = View.VISIBLE, var bottomBtnVisibility: Int = View.VISIBLE
) : ActionViewModel {
    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.action_template_title).let { titleView ->
                titleView.text = titleText
        }

        view.findViewById<TextView>(R.id.action_template_subtext).let { subTextView ->
            subTextView.text = subText
        }

        view.findViewById<Button>(R.id.action_template_top_button).let {
            it.text = topButtonText
            it.visibility = topBtnVisibility

            // The click handler casts the bound view to its container, so bind must receive the
            // ActionViewTemplate itself.
            it.setOnClickListener { v ->
                topAction(v, view as ActionViewTemplate<*>)
            }
        }

        view.findViewById<Button>(R.id.action_template_bottom_button).let {
            it.text = bottomButtonText
            it.visibility = bottomBtnVisibility

            it.setOnClickListener { v ->
                bottomAction(v, view as ActionViewTemplate<*>)
            }
        }

        // The close icon calls the subclass close through a function reference.
        view.findViewById<ImageView>(R.id.close_button).setOnClickListener(::close)
    }

    abstract fun topAction(view: View, container: ActionViewTemplate<*>)

    abstract fun bottomAction(view: View, container: ActionViewTemplate<*>)

    /**
     * This method should set the [viewModel][ActionViewTemplate.getViewModel] to
     * something other than what it currently is. This will stop this viewModel from being bound again, later.
     * @param view The [ActionViewTemplate] holding this viewModel
     */
    fun completeAction(view: View) {
        // setViewModel runs before onBind so the immediate redraw shows the thank-you texts.
        // Resetting the shared slot to Empty makes the next show call recompute from preferences.
        val template = view as ActionViewTemplate<*>
        template.setViewModel(ThankYou(template.context))
        template.onBind(false, -1)
        ActionViewTemplate.enhancedViewModel = Empty
    }


    /**
     * The slot is cleared before removal. The card is removed only when the hosting context
     * implements ModuleCloser; otherwise it stays on screen.
     */
    fun closeComplete(v: View) {
        ActionViewTemplate.enhancedViewModel = Empty
        if (v.context is ActionViewTemplate.ModuleCloser) {
            (v.context as ActionViewTemplate.ModuleCloser).removeActionViewTemplate(FrontElementType.ENHANCED_FEEDBACK)
        }
    }
    /**
     * This method should set the [viewModel][ActionViewTemplate.getViewModel] to
     * something other than what it currently is.
     * @param view The [View] that was clicked
     * */
    abstract fun close(view: View)

    class RatingFeedback
    constructor(context: Context) :
        EnhancedFeedbackViewModel() {

        init {
            topButtonText = context.getString(R.string.enhanced_feedback_rating_top_button)
            bottomButtonText = context.getString(R.string.enhanced_feedback_rating_bottom_button)
            titleText = context.getString(R.string.enhanced_feedback_title_rating)
            subText = context.getString(R.string.enhanced_feedback_rating_subtext)
        }

        override fun topAction(view: View, container: ActionViewTemplate<*>) {
            // The store intent is started from the application context, which is not an Activity,
            // so FLAG_ACTIVITY_NEW_TASK is required. This call also marks the user as rated, and
            // after that RatingFeedback.show always returns Empty.
            val app = view.context.applicationContext
            PreferencesManager.rateOrLeaveFeedback(view.context, true)
            val appStore = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app.packageName)
            )
            appStore.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // If no app handles the market link, the exception is swallowed and the card still
            // moves on to the thank-you state.
            try {
                app.startActivity(appStore)
            } catch (e: ActivityNotFoundException) {
                // No store app handles the market link; the card still completes.
            }
            completeAction(container)
        }

        override fun bottomAction(view: View, container: ActionViewTemplate<*>) {
            val feedbackIntent =
                Utils.getFeedbackIntent(view.context, "1")
            // Marks feedback as completed, which stops SurveyFeedback.show from offering the
            // survey.
            PreferencesManager.setCompletedFeedback(view.context, true)
            view.context.startActivity(feedbackIntent)
            completeAction(container)
        }

        override fun close(view: View) {
            // A larger rating offset multiplies both thresholds in show, so every dismissal delays
            // the next prompt.
            PreferencesManager.incrementFeedbackRatingOffset(view.context)
            closeComplete(view)
        }


        companion object {
            fun show(context: Context, configs: EnhancedFeedbackConfig): EnhancedFeedbackViewModel {
                if (PreferencesManager.hasRatedOrLeftFeedback(context)) {
                    return Empty
                }
                val rateConfig =
                    configs.conditions.first {it.type == "rate"}
                val userLaunches = PreferencesManager.getLaunchCounterSinceUpgrade(context)
                val installDate = PreferencesManager.getInstallDate(context)

                // When the override flag is set, the override thresholds apply with no offset, and
                // this path can return a card even where the offset path would not.
                if (completedFeedbackOverrideTask) {
                    if (userLaunches >= rateConfig.overrideLaunches) {
                        if (daysFromToday(installDate) > rateConfig.overrideDays) {
                            return RatingFeedback(context)
                        }
                    }
                }

                val feedbackRatingOffset = PreferencesManager.getFeedbackRatingOffset(context)
                // Example: with launches 10, days 7 and offset 2, the prompt needs at least 20
                // launches and more than 14 whole days since install. At exactly 14 days it
                // returns Empty, because the day check here is strict.
                if (userLaunches >= rateConfig.launches * feedbackRatingOffset) {
                    if (daysFromToday(installDate) > rateConfig.days * feedbackRatingOffset) {
                        return RatingFeedback(context)
                    }
                }
                return Empty
            }
        }

    }

    class SurveyFeedback
    constructor(context: Context) :
        EnhancedFeedbackViewModel() {

        init {
            topButtonText = context.getString(R.string.enhanced_feedback_survey_top_button)
            bottomButtonText = context.getString(R.string.enhanced_feedback_survey_bottom_button)
            titleText = context.getString(R.string.enhanced_feedback_survey_title)
            subText = context.getString(R.string.enhanced_feedback_survey_subtext)
        }

        // Unlike the bottom action, this passes null rather than "1" to getFeedbackIntent.
        override fun topAction(view: View, container: ActionViewTemplate<*>) {
            val feedbackIntent =
                Utils.getFeedbackIntent(view.context, null)
            PreferencesManager.setCompletedFeedback(view.context, true)
            view.context?.startActivity(feedbackIntent)
            completeAction(container)
        }

        override fun bottomAction(view: View, container: ActionViewTemplate<*>) {
            val feedbackIntent =
                Utils.getFeedbackIntent(view.context, "1")
            PreferencesManager.setCompletedFeedback(view.context, true)
            view.context.startActivity(feedbackIntent)
            completeAction(container)
        }

        override fun close(view: View) {
            // Dismissing the survey raises only the content offset, so the rating schedule is
            // unaffected.
            PreferencesManager.incrementFeedbackContentOffset(view.context)
            closeComplete(view)
        }

        companion object {
            /**
             * There is no has-rated check here; only completed feedback blocks the survey.
             */
            fun show(context: Context, configs: EnhancedFeedbackConfig): EnhancedFeedbackViewModel {
                val surveyConfig =
                    configs.conditions.first {it.type == "survey"}
                val userLaunches = PreferencesManager.getLaunchCounterSinceUpgrade(context)
                val installDate = PreferencesManager.getInstallDate(context)
                val completedFeedback = PreferencesManager.getCompletedFeedback(context)
                val feedbackContentOffset =
                    PreferencesManager.getFeedbackContentOffset(context)

                if (userLaunches >= surveyConfig.launches * feedbackContentOffset) {
                    // Uses >= where rating uses >. Example: with days 3 and offset 1, the survey
                    // qualifies on day 3 itself.
                    if (daysFromToday(installDate) >= surveyConfig.days * feedbackContentOffset) {
                        if (!completedFeedback) {
                            return SurveyFeedback(context)
                        }
                    }
                }

                return Empty
            }
        }
    }

    /**
     * GONE removes the top button from layout, while INVISIBLE keeps the bottom button's space.
     */
    class ThankYou
    constructor(context: Context) :
        EnhancedFeedbackViewModel(topBtnVisibility = View.GONE, bottomBtnVisibility = View.INVISIBLE) {

        init {
            titleText =
                context.getString(R.string.enhanced_feedback_title_thankyou)
            subText =
                context.getString(R.string.enhanced_feedback_text_thank_you_text)
            // Clearing the flag on construction means show builds a ThankYou only once per time
            // the flag is set.
            sayThankyou = false
        }

        override fun topAction(view: View, container: ActionViewTemplate<*>) {

        }

        override fun bottomAction(view: View, container: ActionViewTemplate<*>) {

        }

        override fun close(view: View) {
            sayThankyou = false
            closeComplete(view)
        }

    }

    /**
     * The bind override below shows nothing and asks the host to remove the card, so binding Empty
     * hides the module.
     */
    object Empty :
        EnhancedFeedbackViewModel() {

        override fun topAction(view: View, container: ActionViewTemplate<*>) {

        }

        override fun bottomAction(view: View, container: ActionViewTemplate<*>) {

        }

        override fun close(view: View) {
        }

        override fun bind(v: View) {
            if (v.context is ActionViewTemplate.ModuleCloser) {
                (v.context as ActionViewTemplate.ModuleCloser).removeActionViewTemplate(FrontElementType.ENHANCED_FEEDBACK)
            }
        }
    }

    companion object {
        @JvmStatic
        var completedFeedbackOverrideTask = false

        @JvmStatic
        var sayThankyou = false

        /**
         * Counts whole days elapsed, with integer division truncating. Example: 36 hours gives 1.
         * A future install date gives a negative value.
         */
        private fun daysFromToday(day: Calendar): Long {
            return (Date().time - day.timeInMillis) / (1000 * 60 * 60 * 24)
        }

        @JvmStatic
        fun show(
            context: Context, configs: EnhancedFeedbackConfig
        ): Boolean {
            // A disabled config returns false and leaves the shared slot untouched.
            if (!configs.isEnabled) {
                return false
            }

            // A non-Empty model already in the slot is kept rather than recomputed, so a pending
            // card survives repeated calls.
            if (ActionViewTemplate.enhancedViewModel is Empty) {
                ActionViewTemplate.enhancedViewModel = RatingFeedback.show(context, configs)
            }
            if (ActionViewTemplate.enhancedViewModel is Empty) {
                ActionViewTemplate.enhancedViewModel = SurveyFeedback.show(context, configs)
            }
            if (sayThankyou) {
                ActionViewTemplate.enhancedViewModel =
                    ThankYou(context)
            }
            // Returns true only when some card other than Empty ended up in the slot.
            return ActionViewTemplate.enhancedViewModel !is Empty
        }
    }
}
