/*
 * Shows a paywall blocker as a wrap-content dialog and passes the modal's button taps on to the
 * target fragment, then closes itself. onCreateView inflates the layout, registers this dialog as
 * the modal's interaction handler, fills the modal from the app configuration's fireFlyConfig and
 * records the subscribe label. Each click callback forwards its arguments only when the target
 * fragment implements the same handler, and dismisses in every case.
 */
package com.alravik.android.news.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.PaywallBlockerModal
import com.alravik.android.news.ui.view.PaywallView

class PaywallBlockerDialogFragment : DialogFragment(), PaywallView.InteractionHandler {
    /**
     * Empty until onCreateView runs; after that it holds the subscribe label the modal shows.
     */
    var buttonText = ""

    override fun onStart() {
        super.onStart()
        // The dialog and its window may be null, so the safe calls skip the resize rather than
        // fail.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.paywall_blocker_dialog, container, false)
        val paywallBlockerModal = view.findViewById<PaywallBlockerModal>(R.id.paywall_blocker_modal)
        paywallBlockerModal.setInteractionHandler(this)

        val fireFlyConfig: FireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        paywallBlockerModal.setData(
                PaywallBlockerModal.ViewModel.Mapper.map(fireFlyConfig, true, false, true, view.context))

        // Read after setData, so the label comes from the view model that was just mapped from the
        // config.
        buttonText = paywallBlockerModal.paywallView.binding.paywallViewModel?.subscribe as String
        return view
    }

    /**
     * Dismisses even when no target fragment handles the tap, so the dialog never stays open after
     * a button press.
     */
    override fun onSubscribeClicked(analyticsKey: String?, isPopupNeeded: Boolean, screenName: String) {
        (targetFragment as? PaywallView.InteractionHandler)?.onSubscribeClicked(analyticsKey, isPopupNeeded, screenName)
        dismiss()
    }

    override fun onSignInClicked(analyticsKey: String?, screenName: String) {
        (targetFragment as? PaywallView.InteractionHandler)?.onSignInClicked(analyticsKey, screenName)
        dismiss()
    }

    override fun onCreateAccountClicked(analyticsKey: String?, trackingQsps: String?, screenName: String) {
        (targetFragment as? PaywallView.InteractionHandler)?.onCreateAccountClicked(analyticsKey, trackingQsps, screenName)
        dismiss()
    }
}
