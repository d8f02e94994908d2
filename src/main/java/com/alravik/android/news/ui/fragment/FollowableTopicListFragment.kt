/*
 * Shows a full-screen dialog listing followable topics and turns the list adapter's events into
 * view-model calls, a short-lived notification snackbar and a create-account bottom sheet. The
 * adapter reports follow, unfollow, login and navigation events through AdapterInterfaceIml. A
 * follow shows a snackbar whose switch, through FollowableTopicListListener, turns that topic's
 * notifications on or off. The bottom sheet is wired only when first needed, and its buttons are
 * handled by CreateAccountCTAListenerImpl. The layout binding must exist before the snackbar or
 * bottom sheet is touched.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.alravik.android.content.gup.entities.GupUserTopicPrefs
import com.alravik.android.news.adapter.FollowableTopicAdapter
import com.alravik.android.news.databinding.FragmentFollowableTopicListBinding
import com.alravik.android.news.databinding.TopicNotificationsSnackBarBinding
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.listeners.CreateAccountCTAListener
import com.alravik.android.news.ui.listeners.NavigationListener
import com.alravik.android.news.utils.GupTopicUtils
import com.alravik.android.subscriptions.SubscriptionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar

class FollowableTopicListFragment : DialogFragment() {

    private lateinit var binding: FragmentFollowableTopicListBinding

    /**
     * Lazy, so the bottom sheet's listener and events are attached only once, on first access; it
     * reads binding, so it must not be touched before onCreateView.
     */
    val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> by lazy {
        initCreateAccountCTA()
        BottomSheetBehavior.from(binding.bottomSheet.createAccountCta)
    }

    /**
     * Holds only the binding of the most recent snackbar; each getSnackBar call replaces it, and
     * it stays null until the first follow.
     */
    private var snackBarBinding: TopicNotificationsSnackBarBinding? = null

    // Builds a snackbar whose default content is replaced by the topic notifications layout
    fun getSnackBar(): Snackbar {
        // The text is empty because the default views are removed below; 5000 is a custom duration
        // in milliseconds.
        val snackBar = Snackbar.make(binding.root, "", 5000)
        val snackbarLayout = snackBar.view as ViewGroup
        // Removing the default text and action views and zeroing the padding lets the inflated
        // layout fill the whole snackbar.
        snackbarLayout.removeAllViews()
        snackbarLayout.setPadding(0, 0, 0, 0)
        snackBarBinding = TopicNotificationsSnackBarBinding.inflate(LayoutInflater.from(requireContext()), null, false)
        snackBarBinding?.let {
            it.setOnCheckedChangeListener(FollowableTopicListListener())
        }
        snackbarLayout.addView(snackBarBinding?.root)
        return snackBar
    }

    private var viewModel: UserGupTopicViewModel? = null

    companion object {
        fun newInstance(): FollowableTopicListFragment {
            return FollowableTopicListFragment()
        }
    }

    /**
     * Mirrors the switch state onto the snackbar binding, then updates notifications for the topic
     * that binding shows; nothing is sent if no topic is set.
     */
    inner class FollowableTopicListListener : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            snackBarBinding?.isChecked = isChecked
            snackBarBinding?.let { binding ->
                binding.topic?.let { followableTopicConfig ->
                    viewModel?.updateFollowedTopicStatus(
                        SECTION,
                        LOCATION,
                        followableTopicConfig,
                        isChecked
                    )
                }
            }
        }

        /**
         * Closes the whole dialog fragment, not just the snackbar.
         */
        fun onDismiss() {
            dismiss()
        }
    }

    /**
     * Bridges the list adapter to this fragment, giving it context, login state, topic configs and
     * stored preferences, and receiving its events.
     */
    inner class AdapterInterfaceIml : FollowableTopicAdapter.AdapterInterface {

        override val context: Context get() = requireContext()

        override fun isLoggedIn(): Boolean = SubscriptionManager.isLoggedIn(requireContext())

        /**
         * Read once, when the adapter interface is built in onViewCreated.
         */
        override val followableTopicConfigList: List<FollowableTopicConfig> =
            ApplicationConfiguration.getAppConfig(getContext()).getFollowableTopicConfigs()

        override val currentUserGupTopicPrefs: MutableList<GupUserTopicPrefs> = GupTopicUtils.currentUserGupTopicPrefs

        override fun onEvent(event: FollowableTopicAdapter.AdapterInterface.Event) {
            if (event is FollowableTopicAdapter.AdapterInterface.Event.FollowEvent) {
                // A follow turns notifications on by default, so the snackbar switch below starts
                // checked to match.
                viewModel?.follow(SECTION, LOCATION, event.topicConfig, notificationOnByDefault = true, postValue = true)
                getSnackBar().show()
                // Must come after getSnackBar(), which replaces snackBarBinding; set before, these
                // values would go to the previous snackbar.
                snackBarBinding?.topic = event.topicConfig
                snackBarBinding?.isChecked = true
                snackBarBinding?.snackBarSwitch?.isChecked = true
            } else if (event is FollowableTopicAdapter.AdapterInterface.Event.UnfollowEvent) {
                // An unfollow is silently skipped when the topic has no content tag id.
                event.topicConfig.contentTagId?.let {
                    viewModel?.unFollow(SECTION, LOCATION, it, postValue = true)
                }
            } else if (event is FollowableTopicAdapter.AdapterInterface.Event.LoginCTA) {
                // The first access here also runs initCreateAccountCTA through the lazy delegate.
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (event is FollowableTopicAdapter.AdapterInterface.Event.Navigate && activity is NavigationListener) {
                (activity as NavigationListener).onSectionClicked(event.navModule)
            }
        }
    }

    /**
     * Every bottom-sheet event collapses the sheet; create-account and sign-in first launch their
     * screens.
     */
    inner class CreateAccountCTAListenerImpl : CreateAccountCTAListener {

        override fun onEvent(event: CreateAccountCTAListener.Event) {
            if (event is CreateAccountCTAListener.Event.CreateAccountEvent) {
                SubscriptionManager.launchCreateAccount(requireContext(), "trackingQsps")
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else if (event is CreateAccountCTAListener.Event.SignInEvent) {
                SubscriptionManager.launchLogin(requireContext(), "trackingQsps")
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else if (event is CreateAccountCTAListener.Event.DismissEvent) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Widget_Holo_Light)
        // Scoped to the activity, so other fragments of the same activity share it; if no activity
        // is attached it stays null and every viewModel call is a no-op.
        viewModel = activity?.let { ViewModelProvider(it).get(UserGupTopicViewModel::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit and first set here, so any earlier use throws.
        binding = FragmentFollowableTopicListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.followableTopicListListener = FollowableTopicListListener()
        // A new adapter and interface are built each time the view is created.
        binding.elvFollowableTopicsList.setAdapter(FollowableTopicAdapter(AdapterInterfaceIml()))
    }

    private fun initCreateAccountCTA() {
        binding.bottomSheet.setListener(CreateAccountCTAListenerImpl())
        binding.bottomSheet.createAccountEvent = CreateAccountCTAListener.Event.CreateAccountEvent
        binding.bottomSheet.signInEvent = CreateAccountCTAListener.Event.SignInEvent
        binding.bottomSheet.dismissEvent = CreateAccountCTAListener.Event.DismissEvent
    }
}

/**
 * Both values are sent with every follow, unfollow and notification update from this screen.
 */
private const val SECTION = "sports+ all topics"
private const val LOCATION = "alltopics"
