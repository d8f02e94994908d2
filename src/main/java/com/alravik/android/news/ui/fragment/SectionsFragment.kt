/*
 * Shows the sections list in a SectionsView cached per navigation destination label in
 * ActivityNavigation.labelToViewModelMap, so returning to a destination reuses the same view.
 * onCreateView takes the expanded module from saved state or the cached view, loads the nav config
 * into the view and stores it back in the map; onStop writes the current scroll state into that
 * entry. The options menu has a search item whose visibility follows the app config and whose icon
 * follows the night-mode preference. Section and search clicks go to the host, which must
 * implement SectionListFragmentInteractionListener.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.view.nav.SectionsView
import com.alravik.android.news.utils.NavigationTransformer
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.utils.ParselyUtility

class SectionsFragment : Fragment() {
    private var listener: SectionListFragmentInteractionListener? = null
    private var label: String? = null
    /**
     * Bundle key made distinct by prefixing the class's qualified name.
     */
    private val EXPANDED_MODULE: String = this::class.qualifiedName + "EXPANDED_MODULE"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ParselyUtility.pause()
        val nav = NavHostFragment.findNavController(this)
        // When there is no destination or label, toString on null gives the string "null", which
        // then serves as the map key.
        label = nav.currentDestination?.label.toString()
        val vmodel = ActivityNavigation.labelToViewModelMap[label]
        // Reuses the view cached from an earlier visit to this label, or builds a new
        // SectionsView.
        val root: View = vmodel?.view ?: SectionsView(context)

        // Expanded module restore
        var expandedModule = savedInstanceState?.getSerializable(
            EXPANDED_MODULE
        ) as? NavModule
        // Saved state wins; without it, the expanded module the view already holds is kept.
        if (expandedModule == null) {
            expandedModule = (root as SectionsView).expandedModule
        }
        val navigation: Navigation = NewsContent.getNavigation(
            context,
            R.raw.nav_config,
            NavigationTransformer()
        )
        (root as SectionsView).setData(this, navigation, expandedModule)
        // Scroll is restored only for a reused entry; a new view keeps its starting position.
        if (vmodel != null) {
            root.restoreScrollState(vmodel.scroll)
        }
        // Replaces the entry with a new FragmentViewModel around this view; onStop later fills in
        // its scroll.
        ActivityNavigation.labelToViewModelMap[label] = ActivityNavigation.FragmentViewModel(root)
        return root
    }

    override fun onResume() {
        super.onResume()
        listener?.clearShortcutModule()
    }

    override fun onStop() {
        super.onStop()
        val sectionsView = view as SectionsView?
        val scrollState = sectionsView!!.saveScrollState()
        // A null scroll state leaves the stored value as it was.
        if (scrollState != null) {
            val vmodel = ActivityNavigation.labelToViewModelMap[label]
            if (vmodel != null) {
                vmodel.scroll = scrollState
            }
        }
    }

    override fun onDestroyView() {
        (view as SectionsView?)!!.onDestroy()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val sectionsView = view as? SectionsView
        // May store null when no view exists; on restore, the as? cast then yields null and the
        // cached view's value is used.
        outState.putSerializable(EXPANDED_MODULE, sectionsView?.expandedModule)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sections_fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Set visibility of search button
        val searchEnabled = ApplicationConfiguration.getAppConfig(context)
            .searchConfig.searchEnabled()
        menu.findItem(R.id.search_the_app)?.isVisible = searchEnabled

        // pick the search icon matching night mode
        context?.apply {
            val isNightModeSetting = PreferencesManager.getNightModeEnabled(this)
            menu.findItem(R.id.search_the_app)?.icon = ContextCompat.getDrawable(this,
                    if (isNightModeSetting) R.drawable.ic_search_night else R.drawable.ic_search_day)
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.search_the_app -> {
                // The click counts as handled even when no host is attached.
                listener?.onSearchIconClicked()
                true
            }
            else -> {
                // The user's action isn't recognized.
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Passes a chosen section to the host; it does nothing after detach.
     */
    fun navigateToSection(navModule: NavModule) {
        listener?.onSectionClicked(navModule)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time, so menu and section callbacks can count on the host.
        if (context is SectionListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement SearchFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    fun scrollToTop() {
        (view as SectionsView).resetScroll()
    }

    /**
     * Implemented by the host context and enforced in onAttach.
     */
    interface SectionListFragmentInteractionListener {
        fun onSectionClicked(navModule: NavModule)
        fun onSettingsIconClicked()
        fun onSearchIconClicked()
        fun clearShortcutModule()
    }
}
