/*
 * Shows a full-size modal whose header, description and two button labels come from one of two
 * string sets, chosen once at construction by notificationsEnabled. The constructor inflates the
 * layout, looks up the four child views, wires both buttons and then fills in the text, so the
 * lookups must run before updateText. A click on either button first reports to the optional
 * ModalClickListener and then fades the view out and detaches it from its parent.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.news.R

class NotificationsModalView
@JvmOverloads constructor(context: Context, val notificationsEnabled: Boolean)
    : FrameLayout(context) {
    // Stays null until setListener is called; clicks before that still close the modal but report
    // to no one.
    private var modalClickListener: ModalClickListener? = null

    private var header: TextView
    private var description: TextView
    private var positiveButton: Button
    private var negativeButton: Button

    init {
        View.inflate(context, R.layout.notifications_modal_view, this)
        header = findViewById(R.id.header)
        description = findViewById(R.id.description)
        positiveButton = findViewById(R.id.positive_button)
        negativeButton = findViewById(R.id.negative_button)

        positiveButton.setOnClickListener(View.OnClickListener {
            modalClickListener?.onPositiveButtonClick()
            closeCurrentView()
        })

        negativeButton.setOnClickListener(View.OnClickListener {
            modalClickListener?.onNegativeButtonClick()
            closeCurrentView()
        })

        // Returning true from the touch listener swallows every touch that reaches this view, so
        // taps do not fall through to views underneath while the modal is shown.
        setConsumeAllTouchEvents()
        updateText();
    }

    private fun updateText() {
        // The flag is a val fixed in the constructor, so the string set picked here does not
        // switch afterwards.
        if (notificationsEnabled) {
            header.text = resources.getString(R.string.notifications_enabled_header)
            description.text = resources.getString(R.string.notifications_enabled_description)
            positiveButton.text = resources.getString(R.string.notifications_enabled_positive_button)
            negativeButton.text = resources.getString(R.string.notifications_enabled_negative_button)
        } else {
            header.text = resources.getString(R.string.notifications_disabled_header)
            description.text = resources.getString(R.string.notifications_disabled_description)
            positiveButton.text = resources.getString(R.string.notifications_disabled_positive_button)
            negativeButton.text = resources.getString(R.string.notifications_disabled_negative_button)
        }

    }

    fun setListener(modalClickListener: ModalClickListener) {
        this.modalClickListener = modalClickListener
    }

    interface ModalClickListener {
        fun onPositiveButtonClick()

        fun onNegativeButtonClick()
    }

    private fun setConsumeAllTouchEvents() {
        this.setOnTouchListener({ _: View, _: MotionEvent ->
            true
        })
    }

    private fun closeCurrentView() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // Removal waits for the fade-out to end; the parent check skips removal when the view
            // has already been detached.
            override fun onAnimationEnd(animation: Animation) {
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@NotificationsModalView)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        startAnimation(animation)
    }
}
