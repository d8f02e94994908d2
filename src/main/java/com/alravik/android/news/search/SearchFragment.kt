/*
 * Runs a news search screen. A query can come from fragment arguments, saved state, a typed
 * submission, a tapped recent search or voice recognition. performSearch stores the query as a
 * recent search, matches it against navigation section names and requests articles through
 * loadAssetSearch. When the isUsat resource is true and a nearby local property exists, the first
 * response triggers a second request for that property's site code. updateView then shows the
 * results in a single results fragment or a two-tab pager. Every search increments
 * searchGeneration, and each listener keeps the value it started with, so callbacks from replaced
 * searches are ignored.
 */
package com.alravik.android.news.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.defaultContentTypes
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.news.R
import com.alravik.android.news.adapter.RecentSearchesAdapter
import com.alravik.android.news.decorator.SimpleDividerItemDecorator
import com.alravik.android.news.entities.SearchConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.LocalProperty
import com.alravik.android.news.personalization.getNearbyLocalProperties
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.view.CustomSearchView
import com.alravik.android.news.ui.view.SearchErrorView
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.ErrorMessageUtility
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.SectionUtils
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.GeneralUtilities
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference
import java.util.Locale

class SearchFragment : Fragment(R.layout.search_front), CustomSearchView.SearchViewListener, RecentSearchesAdapter.onItemCLickListener {

    /**
     * Request code for the speech recognizer; onActivityResult handles only results with this code
     * and passes the rest to super.
     */
    private val REQUEST_VOICE = 7

    lateinit var progressBar: ProgressBar
    lateinit var recentSearchesLayout: LinearLayout
    lateinit var searchResultsLayout: LinearLayout
    lateinit var searchView: CustomSearchView
    lateinit var recentSearchesList: RecyclerView
    lateinit var errorHandlingView: SearchErrorView

    /**
     * Set in onCreate; its numSearchResultsToDisplay sets the page size for both the primary
     * request and the local-property request.
     */
    lateinit var searchConfig: SearchConfig

    /**
     * The current query; null means no active search, which onUpNavigationClicked and isQueryClear
     * rely on.
     */
    private var searchedQuery: String? = null

    /**
     * Set when a query arrives through arguments or saved state; onStart uses it once and clears
     * it, so a later onStart does not repeat the search.
     */
    private var loadQueryOnStartup: Boolean = false

    private var listener: SearchFragmentInteractionListener? = null

    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var singleResultsView: View
    lateinit var tabbedResultsView: View
    lateinit var singleSearchResultsFragment: SearchResultsFragment

    /**
     * Tab index that shows the primary results; the pager adapter and the page listener compare
     * positions with it.
     */
    private var usatResultsTabPosition: Int = 0

    protected var cstOriginatingSection = ""


    /**
     * Written by performSearch and read by updateView and the pager adapter.
     */
    private var sectionSearch = ArrayList<NavModule>()
    /**
     * Filled by the primary request's listener and replaced with a filtered copy in updateView for
     * ad_free users.
     */
    private var usatResults: Array<Content> = emptyArray()
    /**
     * Filled only by the chained local-property request; a non-empty array makes updateView use
     * the tabbed layout.
     */
    private var localResults: Array<Content> = emptyArray()
    /**
     * Incremented once per performSearch. Each listener copies it at creation and drops callbacks
     * whose copy no longer matches. For example, search A sets it to 1 and search B sets it to 2,
     * so a late response from A, which carries 1, is discarded.
     */
    private var searchGeneration = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchConfig = ApplicationConfiguration.getAppConfig(requireContext().applicationContext).searchConfig

        // A SEARCH_QUERY argument that is blank after trimming, such as "  ", is ignored; any
        // other value schedules an automatic search on the first onStart.
        arguments?.let {
            val q = it.getString("SEARCH_QUERY", "")
            if (q.trim().isNotEmpty()) {
                loadQueryOnStartup = true
                searchedQuery = q
            }
        }

        // This runs after the argument check, so the saved query replaces the argument. The flag
        // is set even when the saved query is null, but onStart checks for null first and then
        // skips the search.
        savedInstanceState?.let {
            searchedQuery = it.getString("query")
            loadQueryOnStartup = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These lateinit views must be assigned here, because onStart reads searchResultsLayout
        // and searchView right after.
        progressBar = view.findViewById(R.id.progress_bar)
        recentSearchesList = view.findViewById(R.id.recent_searches)
        recentSearchesLayout = view.findViewById(R.id.recent_searches_layout)
        searchResultsLayout = view.findViewById(R.id.search_results_layout)
        searchView = view.findViewById(R.id.search_toolbar)
        errorHandlingView = view.findViewById(R.id.failure_view)
        tabbedResultsView = view.findViewById(R.id.tabbed_results_view)
        singleResultsView = view.findViewById(R.id.single_results_view)
        viewPager = view.findViewById(R.id.results_viewpager)
        tabLayout = view.findViewById(R.id.results_viewpager_tabs)
        // The single results fragment is declared in the layout, so it is found through
        // childFragmentManager; the cast throws if it is any other type.
        singleSearchResultsFragment =
            childFragmentManager.findFragmentById(R.id.search_results_fragment) as SearchResultsFragment

        searchView.setSearchViewListener(this)

        // After the stored searches are cleared, the visibility check runs again so the
        // recent-searches block hides once the stored list comes back empty.
        view.findViewById<Button>(R.id.clear).setOnClickListener {
            PreferencesManager.clearRecentSearchPreference(view.context)
            setRecentSearchesViewVisibility()
        }

        setRecentSearchesViewVisibility()
        setRecentSearchesView()

        // Resetting this makes the first successful search after the view is recreated report as a
        // primary search, not a "secondary|" one.
        previousSearchedQuery = null
    }


    override fun onStart() {
        super.onStart()

        AnalyticsUtility.setScreenName("search")
        context?.let {
            AnalyticsUtility.gaScreenView(it, null, null, null, null, "search", null, null)
        }

        // With no pending query, the keyboard opens only when results are not already showing, so
        // returning to a results screen leaves it closed.
        if (GeneralUtilities.isNull(searchedQuery) || !loadQueryOnStartup) {
            if (searchResultsLayout.visibility != View.VISIBLE) {
                searchView.showKeyboard()
            }
        } else {
            // The flag is cleared before searching, so the restored query runs only once.
            loadQueryOnStartup = false
            searchView.setText(searchedQuery)
            performSearch()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard on pause; the null-aware calls do nothing when the context or
        // view is gone.
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // onCreate reads this key back and marks the query to rerun on the next start.
        outState.putString("query", searchedQuery)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the first hypothesis is read; onVoiceClicked asks for at most one, and an empty
        // string is ignored.
        if (requestCode == REQUEST_VOICE && resultCode == Activity.RESULT_OK) {
            val matches: ArrayList<String>? = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            matches?.apply {
                if (this.size > 0) {
                    val searchWrd = this[0]
                    if (!TextUtils.isEmpty(searchWrd)) {
                        searchedQuery = searchWrd
                        if (!GeneralUtilities.isNull(searchedQuery)) {
                            searchView.setText(searchedQuery)
                            performSearch()
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement SearchFragmentInteractionListener, or attaching
        // fails with a RuntimeException.
        if (context is SearchFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement SearchFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Steps run in order: close the keyboard, store the lowercased query, compute section matches
     * synchronously, show progress, build the request and start it. Section matches are ready
     * before any network callback reaches updateView.
     */
    private fun performSearch() {
        searchView.hideKeyboard()
        searchView.setCursorVisibility(false)

        // don't try to save an empty query
        if (!GeneralUtilities.isNull(searchedQuery)) {
            PreferencesManager.setRecentSearch(context, searchedQuery?.lowercase())
        }

        sectionSearch = performSectionSearch()

        progressBar.visibility = View.VISIBLE
        recentSearchesLayout.visibility = View.GONE

        // Only the default site code is searched unless the app config enables additional codes,
        // in which case its searchSiteCodes list replaces it.
        var siteCodeList = listOf(defaultSiteCode)
        if (ApplicationConfiguration
                .getAppConfig(context).includeAdditionalSiteCodes()) {
            siteCodeList = ApplicationConfiguration.getAppConfig(context).searchSiteCodes
        }
        val updatedNumberOfSearchResults = searchConfig.numSearchResultsToDisplay
        val searchParams = SearchParameters(
            contentTypes = defaultContentTypes,
            siteCodes = siteCodeList,
            size = updatedNumberOfSearchResults,
            query = searchedQuery)

        // Nearby properties are looked up only when the isUsat resource is true. firstOrNull gives
        // a null property for an empty list, so onResponse skips the local request and calls
        // updateView directly.
        val nearbyLocalProperties = if (context?.resources?.getBoolean(R.bool.isUsat) == true) {
            getNearbyLocalProperties(requireContext())
        } else {
            listOf()
        }
       val searchOptions = SearchOptions(isLocalSearch = false, property = nearbyLocalProperties.firstOrNull())
        // Incremented before the listener is created, so the listener built below keeps the new
        // value.
        searchGeneration++

        loadAssetSearch(
            ApiEnvironmentManager.isProduction(context),
            defaultSiteCode,
            "asset_keyword_by_types",
            searchParams,
            ContentRetriever.CachePolicy.PREFER_FRESH,
            listener = SearchNewsContentRetrievalListener(this, searchOptions))
    }

    /**
     * Matches sections by case-insensitive substring on displayName over the rearranged module
     * list; the cast requires the context to be an ActivityNavigation. For example, the query
     * "news" against folder "Local News" with children "Local News" and "Weather" adds the folder
     * and skips its first child, even though that child matches.
     */
    private fun performSectionSearch(): ArrayList<NavModule> {
        val navigationDepth = SectionUtils.rearrangeModuleList(
                (context as ActivityNavigation).mainNavStructure.allModules,
                resources.getBoolean(R.bool.isTablet),
                ApplicationConfiguration.getAppConfig(context).isHideLocalSectionEnabled)

        // iterate through the full list of modules and find all sections and children with
        // names matching searched query
        val results = ArrayList<NavModule>()
        searchedQuery?.let { query ->
            for (currentSection in navigationDepth) {
                // Records whether this section was added, so its first child can be left out.
                var hasAddedParent = false
                if (currentSection.displayName.lowercase(Locale.getDefault())
                        .contains(query.lowercase(Locale.getDefault()))) {
                    if (!isDuplicateUrl(results, currentSection)) {
                        results.add(currentSection)
                        hasAddedParent = true
                    }
                }

                // the first child of a folder is skipped when the folder itself was added
                currentSection.children?.takeIf { currentSection.navigationType == NavModule.NavType.FOLDER }?.forEach { currentSubsection ->
                    if (currentSubsection.displayName.lowercase(Locale.getDefault())
                            .contains(query.lowercase(Locale.getDefault())) && !(hasAddedParent && currentSubsection === currentSection.children.get(0))) {
                        if (!isDuplicateUrl(results, currentSubsection)) {
                            results.add(currentSubsection)
                        }
                    }
                }
            }
        }

        return results
    }

    /**
     * Linear scan by URL. Results with a null url are never compared, so a module with a null url
     * is never treated as a duplicate.
     */
    private fun isDuplicateUrl(results: List<NavModule>, newModule: NavModule): Boolean {
        for (result in results) {
            result.url?.apply {
                if (this == newModule.url) {
                    return true
                }
            }
        }

        return false
    }

    override fun onUpNavigationClicked() {
        // if the user has already typed a search, back should clear the current search, otherwise exit the searchview
        if (searchedQuery != null) {
            clearQuery()
        } else {
            listener?.onSearchUpClicked()
        }
    }

    /**
     * The query may be null; the analytics event is sent before the search starts.
     */
    override fun onSubmitSearchQuery(searchQuery: String?) {
        searchedQuery = searchQuery

        AnalyticsUtility.trackGenericEvent("search", context)
        performSearch()
    }

    override fun showRecentSearches() {
        setRecentSearchesView()
        setRecentSearchesViewVisibility()
    }

    override fun onVoiceClicked() {
        val intent = Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_PROMPT, this@SearchFragment.resources.getString(R.string.search_view_hint))
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // limit number of hypotheses to display
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
        // the recognized text comes back in onActivityResult
        startActivityForResult(intent, REQUEST_VOICE)
    }

    /**
     * Nulls the query so the next up press leaves the screen, empties the field and shows the
     * recent searches again.
     */
    fun clearQuery() {
        searchedQuery = null
        searchView.text = ""
        showRecentSearches()
    }

    /**
     * updateView passes null when no results remain, which produces the no-results title with the
     * trimmed search text. A real exception shows a message from ErrorMessageUtility plus a retry
     * that runs performSearch again. Both paths record a search screen with zero counts and pass
     * the error to the single results fragment.
     */
    private fun showErrorView(e: Exception?) {
        context?.let {
            AnalyticsUtility.trackSearchScreen(it, searchedQuery, 0, 0)
        }

        progressBar.visibility = View.GONE
        e?.apply {
            errorHandlingView.setData(ErrorMessageUtility.getErrorMessageWithException(context, e)) {
                performSearch()
            }
        } ?: run {
            val errorMessage = resources.getString(R.string.search_error_title)
            val searchString = searchView.text
            errorHandlingView.setData(errorMessage, resources.getString(R.string.search_error_description, searchString.trim { it <= ' ' }))
        }

        errorHandlingView.visibility = View.VISIBLE;
        searchResultsLayout.visibility = View.GONE

        singleSearchResultsFragment.showErrorView(e)
    }

    private fun setRecentSearchesView() {
        // Builds a new adapter on each call from the stored recent searches.
        val adapter = RecentSearchesAdapter(PreferencesManager.getRecentSearchesList(context))
        adapter.setClickListener(this)
        recentSearchesList.layoutManager = LinearLayoutManager(context)
        recentSearchesList.addItemDecoration(SimpleDividerItemDecorator(context))
        recentSearchesList.adapter = adapter
    }

    private fun setRecentSearchesViewVisibility() {
        val recentSearches = PreferencesManager.getRecentSearchesList(context)
        // A non-empty list hides results, error and progress. An empty list hides only the recent
        // block and leaves the other views as they were.
        if (recentSearches != null && recentSearches.size > 0) {
            recentSearchesLayout.visibility = View.VISIBLE
            searchResultsLayout.visibility = View.GONE
            errorHandlingView.visibility = View.GONE
            progressBar.visibility = View.GONE
        } else {
            recentSearchesLayout.visibility = View.GONE
        }
    }

    /**
     * True before any query and after clearQuery.
     */
    fun isQueryClear() = searchedQuery == null

    /**
     * A tapped recent entry fills the field and searches at once, with no analytics event.
     */
    override fun onClick(search: String?) {
        searchView.setText(search)
        searchedQuery = search
        performSearch()
    }

    private fun setUsatResults(data: Array<Content>) {
        usatResults = data
    }

    private fun setLocalResults(data: Array<Content>) {
        localResults = data
    }

    /**
     * An empty primary list shows the error view even when local results exist. Otherwise it picks
     * the tabbed or single layout. Analytics runs only when the query differs from the last
     * reported one: "storm" is tracked as "storm", then "flood" as "secondary|flood", and
     * repeating "flood" is not tracked again.
     */
    private fun updateView() {
        progressBar.visibility = View.GONE

        var filteredContent = usatResults.toList()
        if (SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
            filteredContent = FrontUtils.filterBrandedContent(filteredContent)
            // The filtered array is written back, so the pager and the single fragment read only
            // filtered content.
            usatResults = filteredContent.toTypedArray()
        }

        recentSearchesLayout.visibility = View.GONE
        if (!filteredContent.isEmpty()) {
            context?.let {
                if (previousSearchedQuery == null) {
                    AnalyticsUtility.trackSearchScreen(it, searchedQuery, filteredContent.size, sectionSearch.size)
                    previousSearchedQuery = searchedQuery
                } else if (searchedQuery != previousSearchedQuery) {
                    AnalyticsUtility.trackSearchScreen(it, "secondary|$searchedQuery", filteredContent.size, sectionSearch.size)
                    previousSearchedQuery = searchedQuery
                }
            }
            if (localResults.isNotEmpty()) {
                showTabbedResults()
            } else {
                showSingleResults()
            }
            cstOriginatingSection = "search"
            searchResultsLayout.visibility = View.VISIBLE
            errorHandlingView.visibility = View.GONE
        } else {
            showErrorView(null)
        }

    }

    private fun showSingleResults() {
        tabbedResultsView.visibility = View.GONE
        singleResultsView.visibility = View.VISIBLE

        singleSearchResultsFragment.setData(usatResults, sectionSearch, "search")
        singleSearchResultsFragment.updateData()
    }

    private fun showTabbedResults() {
        tabbedResultsView.visibility = View.VISIBLE
        singleResultsView.visibility = View.GONE


        // Old listeners are removed before a new one is added, so repeated searches do not stack
        // page callbacks; a new adapter is also created every time.
        viewPager.clearOnPageChangeListeners()
        viewPager.adapter = SearchViewPagerAdapter(childFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // unused, but necessary implementation of ViewPager.OnPageChangeListener
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // unused, but necessary implementation of ViewPager.OnPageChangeListener
            }


            override fun onPageSelected(position: Int) {
                context?.let {
                    // Selecting any tab other than the primary one records a "newsnearyou" search
                    // event.
                    if (position != usatResultsTabPosition) {
                        AnalyticsUtility.gaSearch(it, searchedQuery, "newsnearyou")
                    }
                }
            }
        })
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Handles one request's result. It holds the fragment through a WeakReference together with
     * the generation copied at creation. A failed primary request shows the error view. A failed
     * local request still shows the primary results through updateView.
     */
    private inner class SearchNewsContentRetrievalListener(
        view: SearchFragment,
        val options: SearchOptions
    ) : ContentRetrievalListener<Array<Content>> {
        private val ref: WeakReference<SearchFragment> = WeakReference(view)
        private val generation = view.searchGeneration

        override fun onError(e: Exception) {
            if (ref.get()?.searchGeneration != generation) return
            if (!options.isLocalSearch) {
                ref.get()?.showErrorView(e)
            } else {
                ref.get()?.updateView()
            }
        }

        override fun onResponse(data: Array<Content>) {
            val view = ref.get()?.takeIf { it.searchGeneration == generation }
            view?.let {
                if (options.isLocalSearch) {
                    view.setLocalResults(data)
                } else {
                    view.setUsatResults(data)
                }
                // After a local response, or a primary one with no property, updateView runs. A
                // primary response with a property starts the local request first.
                if (options.property != null && options.isLocalSearch) {
                    view.updateView()
                } else if (options.property != null && !options.isLocalSearch) {
                    // The same options object goes to the next listener; setting this flag is how
                    // that listener knows it is handling the local request.
                    options.isLocalSearch = true
                    // A property without a site code sends an empty code.
                    val siteCode = options.property?.siteCode ?: ""
                    val searchParams = SearchParameters(
                        contentTypes = defaultContentTypes,
                        query = searchedQuery,
                        siteCodes = listOf(siteCode),
                        size = searchConfig.numSearchResultsToDisplay,
                    )
                    loadAssetSearch(
                        ApiEnvironmentManager.isProduction(context),
                        siteCode,
                        "asset_keyword_by_types",
                        searchParams,
                        ContentRetriever.CachePolicy.PREFER_FRESH,
                        listener = SearchNewsContentRetrievalListener(view, options)
                    )
                } else {
                    view.updateView()
                }
            }
        }
    }

    /**
     * Mutable, because the chained request flips isLocalSearch to true on the shared instance.
     */
    data class SearchOptions(
        var isLocalSearch: Boolean,
        var property: LocalProperty?)


    /**
     * Implemented by the hosting activity; onAttach enforces this.
     */
    interface SearchFragmentInteractionListener {
        fun onSearchUpClicked()
        fun onSectionClicked(navModule: NavModule)
    }

    /**
     * The last query sent to analytics from updateView; onViewCreated clears it.
     */
    private var previousSearchedQuery: String? = null

    /**
     * Always two pages, each built fresh from the current arrays. The page at
     * usatResultsTabPosition gets the primary results with section matches. The other page gets
     * the local results with no sections and the "searchresults|newsnearyou" label.
     */
    inner class SearchViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val fragment = SearchResultsFragment()
            if (position == usatResultsTabPosition) {
                fragment.setData(usatResults, sectionSearch, "search")
            } else {
                fragment.setData(localResults, listOf(), "searchresults|newsnearyou")
            }
            return fragment

        }

        override fun getCount(): Int {
            return 2

        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position 0 gets the all-results title and every other position gets the
            // local-results title; the context may be null while the fragment is detached.
            return if (position == 0) context?.getString(R.string.search_all_results) else context?.getString(R.string.search_local_results)
        }
    }
}
