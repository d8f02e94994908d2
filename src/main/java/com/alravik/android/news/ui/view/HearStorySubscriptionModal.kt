/*
 * A full-size overlay, inflated from the registration layout, that offers a subscribe button and a
 * sign-in link and removes itself with a fade. The caller adds it to a parent and then calls
 * addInteractionHandler to wire the clicks. Each button forwards to the
 * PaywallView.InteractionHandler with the "registermodal" source and then runs close. Tapping the
 * shade only closes the overlay and never notifies the handler.
 */
package com.alravik.android.news.ui.view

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

class HearStorySubscriptionModal : FrameLayout {
    private lateinit var subscribe: Button
    private lateinit var signIn: TextView
    private lateinit var shade: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors chain into this one, so the layout is inflated and the three
     * lateinit fields are set once, whichever constructor the inflater or caller uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.registration_dialog, this)
        subscribe = findViewById(R.id.subscription_required_create_account)
        signIn = findViewById(R.id.registration_required_signin)
        shade = findViewById(R.id.registration_shade)
    }

    /**
     * Until this is called the buttons have no listeners, and calling it again replaces them. The
     * handler is notified before the fade starts, so it runs while the modal is still attached.
     */
    fun addInteractionHandler(interactionHandler: PaywallView.InteractionHandler) {
        subscribe.setOnClickListener {
            interactionHandler.onSubscribeClicked("registermodal", false, "")
            close()
        }
        signIn.setOnClickListener {
            interactionHandler.onSignInClicked("registermodal", "")
            close()
        }
        shade.setOnClickListener { close() }
    }

    // Fades the modal out and removes it from its parent once the animation ends.
    private fun close() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // If the view is already detached, for instance because an earlier close finished
                // first, parent is null and nothing is removed.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@HearStorySubscriptionModal)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        startAnimation(animation)
    }
}
