/*
 * Shows a two-button modal with a header and description. It reports the choice to a
 * ButtonClickListener and then removes itself from its parent. The text and optional analytics
 * names come from the nested ViewModel. setData installs both click handlers, which log the
 * analytics event, notify the handler and close the view, in that order.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.alravik.android.news.R
import com.alravik.android.news.utils.AnalyticsUtility

class FrontTwoButtonModalView : LinearLayout {
    private var header: TextView
    private var description: TextView
    /**
     * positiveButton is public while the other views are private.
     */
    var positiveButton: Button
    private var negativeButton: Button

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.front_two_button_modal_view, this)

        header = findViewById<View>(R.id.front_modal_header) as TextView
        description = findViewById<View>(R.id.front_modal_description) as TextView
        positiveButton = findViewById<View>(R.id.front_modal_positive_button) as Button
        negativeButton = findViewById<View>(R.id.front_modal_negative_button) as Button
    }

    fun setData(viewModel: FrontTwoButtonModalView.ViewModel, handler: FrontTwoButtonModalView.ButtonClickListener) {

        header.text = viewModel.headerText
        description.text = viewModel.descriptionText
        positiveButton.text = viewModel.posButtonLabel
        negativeButton.text = viewModel.negButtonLabel

        positiveButton.setOnClickListener {
            // The event is logged only when both moduleName and actionName are set; otherwise the
            // click still notifies the handler and closes.
            if (viewModel.moduleName!= null && viewModel.actionName != null) {
                AnalyticsUtility.gaModuleAction(it.context, viewModel.moduleName, viewModel.actionName)
            }
            handler.onDialogButtonClick(true)
            close()
        }
        negativeButton.setOnClickListener {
            // The negative button logs dismissName instead of actionName under the same module.
            if (viewModel.moduleName!= null && viewModel.dismissName != null) {
                AnalyticsUtility.gaModuleAction(it.context, viewModel.moduleName, viewModel.dismissName)
            }
            handler.onDialogButtonClick(false)
            close()
        }
    }

    /**
     * Detaches this view from its parent; on a view with no parent it does nothing.
     */
    fun close() { if (parent != null) (parent as ViewGroup).removeView(this) }

    /**
     * The three analytics names default to null, and a model built without them makes both buttons
     * skip logging.
     */
    class ViewModel(
            val headerText: String,
            val descriptionText: String,
            val posButtonLabel: String,
            val negButtonLabel: String,
            val moduleName: String? = null,
            val actionName: String? = null,
            val dismissName: String? = null )

    /**
     * Receives true from the positive button and false from the negative one.
     */
    interface ButtonClickListener {
        fun onDialogButtonClick(isPrimary: Boolean)
    }
}
