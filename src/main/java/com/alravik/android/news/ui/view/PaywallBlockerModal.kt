/*
 * Hosts a single PaywallView in blocker mode and forwards data and an interaction handler to it.
 * Its nested mapper turns paywall configuration and content flags into the view model that setData
 * passes on.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

class PaywallBlockerModal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : FrameLayout(context, attrs, defStyleAttr) {
    val paywallView: PaywallView

    init {
        View.inflate(context, R.layout.paywall_blocker_modal, this)
        paywallView = findViewById(R.id.paywall_view)
        // Set in init so the wrapped view is already in blocker mode before any setData call
        // reaches it.
        paywallView.isBlocker = true
    }


    fun setData(viewModel: ViewModel) {
        paywallView.setData(viewModel.paywallViewModel)
    }

    fun setInteractionHandler(interactionHandler: PaywallView.InteractionHandler) {
        paywallView.setInteractionHandler(interactionHandler)
    }

    class ViewModel {
        var paywallViewModel: PaywallView.ViewModel? = null

        class Mapper {
            companion object {
                @JvmStatic
                fun map(fireflyConfig: FireflyConfig, isPremiumContent: Boolean, isRegistrationRequired: Boolean, isMeteredContent: Boolean, context: Context): ViewModel {
                    val viewModel = ViewModel()
                    // The fifth argument is true for premium content, or for metered content when
                    // the configured paywall type is ASSET; for example, metered non-premium
                    // content under any other paywall type passes false.
                    viewModel.paywallViewModel = PaywallView.ViewModel.Mapper.map(fireflyConfig, SubscriptionManager.isLoggedIn(context), "articlesnippet", false, isPremiumContent || (isMeteredContent && fireflyConfig.paywallType === FireflyConfig.PayWallType.ASSET), isRegistrationRequired, Utils.hasUsedRegistrationViews(context), context)
                    return viewModel
                }
            }
        }
    }
}
