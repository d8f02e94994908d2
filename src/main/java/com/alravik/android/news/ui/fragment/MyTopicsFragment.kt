/*
 * Shows the user's topics in a pager with a "Following" page and, when enabled, a featured page
 * whose label comes from the app config. onCreate builds the TabAdapter and its page fragments,
 * and onCreateView, which needs that adapter, attaches it and the tab strip to the pager. Page
 * changes and onResume send screen analytics. The options menu offers a manage entry that is shown
 * only while the user follows at least one topic. Several public calls forward to the
 * MyTopicsPagerFragment on the current page, and the host must implement
 * MyTopicsFragmentInteractionListener.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.utils.ParselyUtility
import com.google.android.material.tabs.TabLayout

class MyTopicsFragment : Fragment() {
    /**
     * Built in onCreate; onCreateView attaches it to the pager, so onCreate must run first.
     */
    private lateinit var adapter: TabAdapter
    lateinit var pager: ViewPager
    lateinit var topicsTabLayout: TabLayout
    /**
     * Copied from the app config in onCreate.
     */
    var isFeaturedTabEnabled: Boolean = false
    lateinit var featuredTopicsConfig: FeaturedTopicsConfig
    private var listener: MyTopicsFragmentInteractionListener? = null
    private var manageItemView: View? = null
    /**
     * Read from the FORCE_REFRESH argument; false when there are no arguments, and passed to each
     * page when it is created.
     */
    private var forceRefresh: Boolean = false
    /**
     * Read from the NEW_TOPIC_CONTENT argument; false when there are no arguments, and passed to
     * each page when it is created.
     */
    private var newContentAvailable: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.my_topics_pager, container, false)
        pager = view.findViewById(R.id.topics_pager)

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Position 1 is the featured tab, which exists only when that tab is enabled in
                // the app config and featuredTopicsConfig is assigned.
                if (position == 1) {
                    // The event name wraps the config tag; for example, a tag of "elections" gives
                    // "mytopicshome|electionstab".
                    AnalyticsUtility.trackGenericEvent("mytopicshome|" + featuredTopicsConfig.featuredTopicsTag + "tab", context)
                    AnalyticsUtility.setScreenName("featuredtopics")
                } else {
                    AnalyticsUtility.setScreenName("mytopics")
                }
                context?.let {
                    // The screen view is sent as "mytopics" on every page change, including the
                    // featured page.
                    AnalyticsUtility.gaScreenView(it, null, null, null, null, "mytopics", null, null)
                }
            }


            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        topicsTabLayout = view.findViewById(R.id.topics_tabs)

        // With only the Following page there is nothing to switch between, so the tab strip is
        // hidden. This re-reads the config rather than using isFeaturedTabEnabled.
        if (!ApplicationConfiguration.getAppConfig(context).isFeaturedTopicTabEnabled)
            topicsTabLayout.visibility = View.GONE

        pager.adapter = adapter
        topicsTabLayout.setupWithViewPager(pager)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for
        // this fragment.
        setHasOptionsMenu(true)
        val appConfig = ApplicationConfiguration.getAppConfig(context)
        isFeaturedTabEnabled = appConfig.isFeaturedTopicTabEnabled
        val list = appConfig.suggestedTopicsConfig.featuredTopicsConfigs
        // Left unassigned on an empty or null list; the featured tab is then not added below.
        if (list != null && list.isNotEmpty()) featuredTopicsConfig = appConfig.suggestedTopicsConfig.featuredTopicsConfigs[0]
        arguments?.let {
            forceRefresh = it.getBoolean("FORCE_REFRESH")
            newContentAvailable = it.getBoolean("NEW_TOPIC_CONTENT")
        }

        adapter = TabAdapter(childFragmentManager)
        // The Following page is always added first, so it sits at position 0. The featured page,
        // when added, sits at position 1, which is what the page listener checks.
        adapter.addFragment(MyTopicsPagerFragment.newInstance(false, forceRefresh, newContentAvailable), "Following")


        // The isInitialized check is needed because reading featuredTopicsConfig when the config
        // list was empty would throw an uninitialized property exception.
        if (ApplicationConfiguration.getAppConfig(context).isFeaturedTopicTabEnabled && ::featuredTopicsConfig.isInitialized) {
            var topicsName: String? = featuredTopicsConfig.featuredTopicsTabLabel
            // A null or blank label falls back to "Featured".
            if (topicsName.isNullOrBlank()) {
                topicsName = "Featured"
            }
            adapter.addFragment(MyTopicsPagerFragment.newInstance(true, forceRefresh, newContentAvailable), topicsName)
        }
    }

    /**
     * Casts whatever the adapter returns for the current page; the cast throws if that is not a
     * MyTopicsPagerFragment.
     */
    val currentTopicsFragment: MyTopicsPagerFragment
        get() = adapter.getItem(pager.currentItem) as MyTopicsPagerFragment

    override fun onResume() {
        super.onResume()
        // Invalidating the menu makes onPrepareOptionsMenu re-check the followed topics, for
        // example after returning from the manage screen.
        val activity = this.activity
        if (activity != null) {
            activity.invalidateOptionsMenu()
        }

        AnalyticsUtility.setScreenName("mytopics")
        context?.let {
            AnalyticsUtility.gaScreenView(it, null, null, null, null, "mytopics", null, null)
        }
        // A Parsely page view is recorded on every resume, not only on first display.
        ParselyUtility.trackPageView(ParselyUtility.myTopicsUrl())
    }

    override fun onDestroyView() {
        // Only the presenter of the page currently shown has its request cancelled.
        currentTopicsFragment.presenter.cancelRequest()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.my_topics_fragment_menu, menu)
        val item = menu.findItem(R.id.alerts_manage)
        // The framework does not route clicks on a custom action view to onOptionsItemSelected, so
        // this forwards them by hand.
        item?.actionView?.setOnClickListener { onOptionsItemSelected(item!!) }
        manageItemView = item?.actionView
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.alerts_manage)
        // The manage item is hidden while the followed topics list is empty.
        item?.isVisible = !(PreferencesManager.getFollowedTopicsList(context).isEmpty())
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean

        // Records the manage action when a context is available, then opens the topic management
        // screen.
        if (item.itemId == R.id.alerts_manage) {
            context?.let {
                AnalyticsUtility.trackAction("mytopics|manage", it)
            }
            val intent = Intent(context, ManageFollowTopicsActivity::class.java)
            startActivity(intent)
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    /**
     * Forwards to the page currently shown.
     */
    fun showNewStoriesButton() {
        currentTopicsFragment.showNewStoriesButton()
    }

    fun clearToolTip(){
        currentTopicsFragment.clearToolTip()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MyTopicsFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement SearchFragmentInteractionListener")
        }
    }

    /**
     * Clears the listener so the detached host is not referenced.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface MyTopicsFragmentInteractionListener {
        fun onSettingsIconClicked()
    }


}
