/*
 * Shows an overlay asking the user to create an account or sign in, and it removes itself after
 * handling any of its three events. The data-bound layout receives a listener and three event
 * objects, and the layout passes one of those events back to CreateAccountCTAListenerImpl.
 * Create-account and sign-in launch the matching SubscriptionManager screen and then close, while
 * dismiss only closes. Closing plays a fade-out and detaches the view from its parent when the
 * animation ends.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.alravik.android.news.R
import com.alravik.android.news.databinding.CreateAccountCtaBinding
import com.alravik.android.news.ui.listeners.CreateAccountCTAListener
import com.alravik.android.subscriptions.SubscriptionManager

class FollowTopicSubscriptionModal : FrameLayout {
    lateinit var binding: CreateAccountCtaBinding
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        inflate(getContext(), R.layout.create_account_cta, this)
        binding = CreateAccountCtaBinding.inflate(LayoutInflater.from(getContext()), this, true)
        binding.listener = CreateAccountCTAListenerImpl()
        binding.createAccountEvent = CreateAccountCTAListener.Event.CreateAccountEvent
        binding.signInEvent = CreateAccountCTAListener.Event.SignInEvent
        binding.dismissEvent = CreateAccountCTAListener.Event.DismissEvent
    }

    /**
     * The view stays attached while the fade-out runs and is detached only in onAnimationEnd.
     */
    private fun close() {
        val startAnim =
            AnimationUtils.loadAnimation(getContext(), R.anim.fade_out
            )
        startAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                // Skips removal when the view has no parent at the moment the fade-out ends.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@FollowTopicSubscriptionModal)
                }

            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        startAnimation(startAnim)
    }

    inner class CreateAccountCTAListenerImpl : CreateAccountCTAListener {
        /**
         * Events other than these three are ignored, and the overlay stays open.
         */
        override fun onEvent(event: CreateAccountCTAListener.Event) {
            if (event is CreateAccountCTAListener.Event.CreateAccountEvent) {
                SubscriptionManager.launchCreateAccount(context, "trackingQsps")
                close()
            }
            else if (event is CreateAccountCTAListener.Event.SignInEvent) {
                SubscriptionManager.launchLogin(context, "trackingQsps")
                close()
            }
            else if (event is CreateAccountCTAListener.Event.DismissEvent) {
                close()
            }
        }
    }


}
