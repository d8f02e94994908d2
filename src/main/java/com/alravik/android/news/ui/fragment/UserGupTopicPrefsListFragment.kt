/*
 * Shows the current user's followed topics as a vertical list, with an empty state whose link
 * opens the list of followable topics. An activity-scoped view model reports topics added or
 * removed, and the fragment mirrors each change into the adapter and the binding's isEmpty flag.
 * The adapter sends unfollow, reorder and open-list events back through AdapterInterfaceIml.
 * Unfollowing shows an undo snackbar whose action re-follows the topic and restores its row.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.gup.entities.GupUserTopicPrefs
import com.alravik.android.news.R
import com.alravik.android.news.adapter.UserGupTopicPrefsAdapter
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListBinding
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.GupTopicUtils
import com.alravik.android.news.utils.TypefaceSpan
import com.google.android.material.snackbar.Snackbar

/**
 * Section and location values passed with every follow, unfollow and analytics call made here.
 */
private const val SECTION = "sports+ my topics"
private const val LOCATION = "mytopics"

class UserGupTopicPrefsListFragment : Fragment() {

    /**
     * Snackbar display time in milliseconds, passed to Snackbar.make as a custom duration.
     */
    private val undoTime = 5000
    lateinit var binding: FragmentUserGupTopicPrefsListBinding
    private lateinit var adapterUserGup: UserGupTopicPrefsAdapter
    private var viewModel: UserGupTopicViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { activity ->
            viewModel = ViewModelProvider(activity).get(UserGupTopicViewModel::class.java)
            viewModel?.onCurrentUserGupTopicPrefsAdd { topicId ->
                binding.isEmpty = GupTopicUtils.currentUserGupTopicPrefs.isEmpty()
                adapterUserGup.addTopic(topicId)
            }
            viewModel?.onCurrentUserGupTopicPrefsRemove { topicId ->
                binding.isEmpty = GupTopicUtils.currentUserGupTopicPrefs.isEmpty()
                adapterUserGup.removeTopic(topicId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentUserGupTopicPrefsListBinding.inflate(inflater, container, false).apply {
            // Tied to the view lifecycle, so the observer is removed when this view is destroyed.
            GupTopicUtils.topicPrefsInitializedLiveData.observe(viewLifecycleOwner) { isInitialized ->
                val isEmpty = GupTopicUtils.currentUserGupTopicPrefs.isEmpty()
                // A new adapter is built only when emptiness flips, so it rereads the prefs. For
                // example, if the list was shown empty and loading yields three topics, false
                // differs from true and the adapter is replaced.
                if (binding.isEmpty != isEmpty) {
                    adapterUserGup = UserGupTopicPrefsAdapter(AdapterInterfaceIml())
                    rvSpTopicsList.adapter = adapterUserGup
                    binding.isEmpty = isEmpty
                }
                binding.isInitialized = isInitialized
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Sets the empty state at once, before the initialization observer first runs.
            isEmpty = GupTopicUtils.currentUserGupTopicPrefs.isEmpty()
            iEmptyTopicList.suggestedLink.setOnClickListener {
                displayFollowableTopicList()
            }

            rvSpTopicsList.apply {
                layoutManager = LinearLayoutManager(this@UserGupTopicPrefsListFragment.context)
                addItemDecoration(DividerItemDecoration(this@UserGupTopicPrefsListFragment.context, DividerItemDecoration.VERTICAL))
                // Adapter created on view setup; the initialization observer may later replace it.
                adapterUserGup = UserGupTopicPrefsAdapter(AdapterInterfaceIml()).apply {
                    adapter = this
                }
            }
        }
    }


    inner class AdapterInterfaceIml :
        UserGupTopicPrefsAdapter.AdapterInterface {

        /**
         * Both values are read once, when this object is built; a new AdapterInterfaceIml is made
         * with each adapter.
         */
        override val followableTopicConfigList = GupTopicUtils.getAllowList(requireContext())
        override val currentUserGupTopicPrefs = GupTopicUtils.currentUserGupTopicPrefs

        /**
         * Getters are evaluated on each access, so they need the fragment attached and the binding
         * inflated.
         */
        override val context: Context get() = requireContext()

        override val recyclerView: RecyclerView get() = binding.rvSpTopicsList

        override fun onEvent(event: UserGupTopicPrefsAdapter.AdapterInterface.Event) {
            when (event) {
                is UserGupTopicPrefsAdapter.AdapterInterface.Event.UnfollowEvent -> {
                    // Expects the event to carry a config with a content tag id; a null in either
                    // throws here.
                    viewModel?.unFollow(
                        SECTION,
                        LOCATION,
                        event.followableTopicConfig!!.contentTagId!!)

                    // The snackbar is shown before emptiness is rechecked, so the undo stays
                    // available even when the last topic was removed.
                    showUndoSnackbar(event)
                    binding.isEmpty = GupTopicUtils.currentUserGupTopicPrefs.isEmpty()
                    return
                }

                is UserGupTopicPrefsAdapter.AdapterInterface.Event.UpdateEvent -> {
                    // Moves the stored order to match a row dragged from sourcePosition to
                    // targetPosition.
                    viewModel?.updateOrder(event.sourcePosition, event.targetPosition)
                }

                is UserGupTopicPrefsAdapter.AdapterInterface.Event.FollowableTopicListEvent -> {
                    displayFollowableTopicList()
                }
            }
        }

        private fun showUndoSnackbar(event: UserGupTopicPrefsAdapter.AdapterInterface.Event.UnfollowEvent) {
            // With no topic name, no undo snackbar is shown.
            val topicName = event.followableTopicConfig?.name ?: return
            val caption = getString(R.string.undo_snackbar_followable_topics_caption, topicName)
            val captionSpanned = SpannableStringBuilder(caption).apply {
                // Sets the first topicName.length + 2 characters in the semibold font. With
                // "Golf", that is range 0 to 6 of the caption.
                setSpan(TypefaceSpan(requireContext(), R.font.unify_sans_semibold), 0, topicName.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val actionText = getString(R.string.undo_snackbar_followable_topics_button_caption)
            val actionTextSpanned = SpannableStringBuilder(actionText).apply {
                setSpan(TypefaceSpan(requireContext(), R.font.unify_sans_semibold), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            Snackbar
                .make(binding.root, captionSpanned, undoTime)
                .setAction(actionTextSpanned) {
                    // Follows the same config again, restoring what the unfollow removed.
                    viewModel?.follow(
                        SECTION,
                        LOCATION,
                        event.followableTopicConfig,
                        true
                    )
                    // Puts the row back from the prefs and config held by the event, then rechecks
                    // emptiness.
                    adapterUserGup.revertRemove(event.gupUserTopicPrefs, event.followableTopicConfig)
                    binding.isEmpty = GupTopicUtils.currentUserGupTopicPrefs.isEmpty()
                }
                .show()
        }

    }

    fun displayFollowableTopicList() {
        // The screen name is set before the suggested-topics event is logged.
        AnalyticsUtility.setScreenName(LOCATION)
        AnalyticsUtility.gaSuggestedTopics(requireContext(), SECTION)
        // Shown through childFragmentManager, tagged with the class's qualified name.
        FollowableTopicListFragment.newInstance()
            .show(childFragmentManager, FollowableTopicListFragment::class.qualifiedName)
    }
}
