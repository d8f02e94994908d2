package com.alravik.android.news.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alravik.android.news.ui.presenters.SettingsPresenter
import com.alravik.android.news.ui.view.nav.SettingsView
import com.alravik.android.news.utils.AnalyticsUtility

/**
 * The settings tab of the navigation shell. A deep link can name a preference to open
 * ("SETTINGS_TARGET"); back first leaves an open sub screen.
 */
class SettingsFragment : Fragment() {

    private var settingsView: SettingsView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The presenter observes account state with the view's context as lifecycle owner, so the
        // view is built on the activity itself.
        val view = SettingsView(requireActivity())
        val presenter = SettingsPresenter()
        view.setPresenter(presenter)
        presenter.setTarget(arguments?.getString("SETTINGS_TARGET"))
        presenter.setView(view)
        settingsView = view
        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtility.setScreenName("settings")
    }

    override fun onDestroyView() {
        settingsView = null
        super.onDestroyView()
    }

    /**
     * @return true when an open sub screen took the back press
     */
    fun onBackPressed(): Boolean {
        return settingsView?.onBackPressed() ?: false
    }
}
