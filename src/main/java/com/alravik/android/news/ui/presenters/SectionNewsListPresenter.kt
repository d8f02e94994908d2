/*
 * Runs a section news list screen by choosing what to show and pushing feeds and loading, content,
 * error or publication-picker states to the attached fragment. Before loading, it checks whether
 * to reuse the cached feed, load the most-popular front, or load the module's feeds through a
 * NavModuleContentLoader. All callbacks go through the nullable view and the contentLoader field,
 * so setView with a non-null fragment must run before anything touches the loader. onPause saves
 * the publication and section choices, and onResume compares them to decide on a refresh. Ad
 * callbacks record each ad slot's display mode in a map shared by every instance.
 */
package com.alravik.android.news.ui.presenters

import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.view.View
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.interfaces.SectionNewsListPresenterContract
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.MultiLoader
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.Utils
import com.alravik.android.news.utils.loadMostPopular
import com.alravik.android.news.utils.popularFrontSearchParams
import com.alravik.android.utils.StringTags
import java.lang.ref.WeakReference

class SectionNewsListPresenter : SectionNewsListPresenterContract {

    /**
     * The map lives in the companion, so it outlives single presenters and is shared by all of
     * them. Each ad count keeps only its latest mode, and the shown code never removes entries.
     */
    companion object ParamountTracker {
        private val adCountToParamountModeMap = SparseArray<ParamountLayout.ParamountMode>()

        /**
         * Returns the most recent [ParamountLayout.ParamountMode] associated with the given :adCount
         */
        @JvmStatic
        fun getMostRecentParamountState(adCount: Int): ParamountLayout.ParamountMode? = adCountToParamountModeMap[adCount]
    }

    val TAG = "SectionNewsListPresenter"

    /**
     * Nullable so that callbacks arriving after the fragment is detached do nothing; each UI call
     * goes through it with a safe call.
     */
    private var view: SectionNewsListFragment? = null
    /**
     * Starts as the module current at construction and is reassigned at the end of loadNavModule.
     * That makes it the previous module during the reuse check there.
     */
    var navModule: NavModule = ActivityNavigation.getCurrentModule()
    /**
     * The last main feed handed to the view, read by loadNavModule to decide whether a reload can
     * be skipped.
     */
    private var data: ContentFeed? = null
    private var popularRequest: CancelableRequest? = null
    /**
     * Passed to setData by onFeedsComplete. It is true only for loads started by refreshContent
     * and false for loads started by loadNavModule.
     */
    private var refresh: Boolean = false
    /**
     * Makes onFeedsComplete push the feed even when the loader reports no change. It is true only
     * for loads started from the initial-launch intent, and refreshContent clears it.
     */
    private var forceDataSet: Boolean = false
    /**
     * Recomputed by containsVideo each time onFeedsComplete pushes a new feed.
     */
    private var containsVideoInData: Boolean = false
    /**
     * lateinit: reading it before setView with a non-null fragment, or before
     * rebuildContentLoader, throws UninitializedPropertyAccessException.
     */
    lateinit var contentLoader: NavModuleContentLoader

    /**
     * Snapshots written in onPause. They stay null until the first pause, so the first onResume
     * skips every change comparison.
     */
    private var selectedPublictionsOnPause: List<String>? = null
    private var selectedSectionsOnPause: List<String>? = null
    private var navModuleOnPause: NavModule? = null

    /**
     * A null fragment clears the view but keeps the existing loader. A non-null one gets a fresh
     * loader built for the stored navModule.
     */
    fun setView(v: SectionNewsListFragment?) {
        view = v
        view?.let {
            contentLoader = NavModuleContentLoader.Builder(it.context?.applicationContext, navModule, it.localPropertySiteCode).build()
        }
    }

    /**
     * Builds the loader for the given module, but the stored navModule field is left unchanged.
     * Context and site code come from the view and may be null when no fragment is attached.
     */
    fun rebuildContentLoader(navModule: NavModule) {
        contentLoader = NavModuleContentLoader.Builder(view?.context?.applicationContext, navModule, view?.localPropertySiteCode).build()
    }

    /**
     * Outcomes: if the module is local and no local property is chosen, the publication picker is
     * shown. If the feed is cached for the same module and its loader is running or finished, the
     * cached feed is redisplayed. Otherwise a new load starts. Without a view it does nothing, not
     * even update navModule.
     */
    fun loadNavModule(navModule: NavModule, forceRefresh: Boolean) {
        view?.let {
            // determine if this screen was opened from the initial launch
            var fromInitialLaunch = false
            if (it.getActivityIntent() != null) {
                fromInitialLaunch = it.getActivityIntent()?.getBooleanExtra(StringTags.FROM_INITIAL_LAUNCH, false) ?: false
            }

            // determine if we need to make a network request to get new data for this property or if we can just display the previous
            var refetch = true
            val shouldShowLocalLandingPageBecauseNoLocalPropertyIsSelected = (navModule.navigationType == NavModule.NavType.LOCAL && Utils.getCurrentlySelectedLocalProperty(it.context) == null)
            // Uses reference identity (===), so an equal but distinct NavModule instance still
            // refetches. Example: same instance, data set, loader complete and forceRefresh false
            // gives refetch = false.
            if (!forceRefresh && data != null && this.navModule === navModule && (contentLoader.isInProgress || contentLoader.isComplete)) {
                refetch = false
            }
            if (shouldShowLocalLandingPageBecauseNoLocalPropertyIsSelected) {
                // No registered user local property
                it.showPublicatonSelection()
            } else if (refetch) {
                // first time loading or pulled down to refresh
                if (contentLoader.isInProgress) {
                    contentLoader.cancel()
                }

                // The previous loader was cancelled above so that the new one replaces it for the
                // new module; this also drops any feed left from the old module.
                contentLoader = NavModuleContentLoader.Builder(view?.context?.applicationContext, navModule, it.localPropertySiteCode).build()

                it.showLoading()
                // Only a launch-time load forces the feed into the view even if the loader says
                // nothing changed.
                forceDataSet = fromInitialLaunch
                if (FrontUtilities.isPopularFront(navModule)) {
                    // loads the most popular content from Chartbeat
                    loadPopularFront()
                } else {
                    refresh = false
                    val contentFeedsListener = ContentFeedsListener()
                    contentLoader.load(ContentRetriever.CachePolicy.PREFER_FRESH, contentFeedsListener)
                }
            } else {
                // just display previously loaded item
                view?.setData(data, contentLoader, forceRefresh)
                view?.hideLoading()
            }
            // Updated in every branch, including the picker branch, so the next call compares
            // against this module.
            this.navModule = navModule
        }
    }

    /**
     * The stale check runs first. The publication and section checks then use the snapshots from
     * onPause, and hasContentChanged stops a second refresh when both lists changed.
     */
    fun onResume() {
        view?.let {
            // refresh if the content is older than the remote set section refresh time
            if (isStale()) {
                refreshContent(false)
            }

            it.refreshWeather()

            // The two local flags are exclusive: a local front shows content when at least one
            // publication is saved, and the picker when none is.
            val displayingLocalProperty = navModule.navigationType == NavModule.NavType.LOCAL && !PreferencesManager.getSelectedPublicationsList(it.context).isEmpty()
            val displayingSelectPublication = navModule.navigationType == NavModule.NavType.LOCAL && PreferencesManager.getSelectedPublicationsList(it.context).isEmpty()
            val isSectionsFront = navModule.navigationType != NavModule.NavType.LOCAL
            val savedSelectedPublications: List<String>? = selectedPublictionsOnPause

            var hasContentChanged = false

            // refresh the local front if the selected publications have changed since onPause
            if (displayingLocalProperty) {
                it.showContent()
                // Example: paused with ["A"], resumed with ["A","B"]; the lists differ, so the
                // local front is rebuilt for the current module and reloaded.
                if (null != savedSelectedPublications && Utils.hasStringListChanged(savedSelectedPublications, PreferencesManager.getSelectedPublicationsList(view?.context))) {
                    view?.showLoading()
                    onLocalFrontPublicationSelected()
                    hasContentChanged = true
                }
            } else if (displayingSelectPublication) {
                it.showPublicatonSelection()
            } else if (isSectionsFront && null != savedSelectedPublications && Utils.hasStringListChanged(savedSelectedPublications, PreferencesManager.getSelectedPublicationsList(view?.context))) {
                refreshContent(true)
                hasContentChanged = true
            }

            val savedSelectedSections: List<String>? = selectedSectionsOnPause
            // The sections check is skipped if a publications refresh already ran in this call.
            if (!hasContentChanged && savedSelectedSections != null && Utils.hasStringListChanged(savedSelectedSections, PreferencesManager.getSelectedSections(view?.context))) {
                refreshContent(true)
            }
        }
    }

    fun onStart() {
    }

    /**
     * Snapshots are taken only while a fragment is attached; otherwise the old snapshots are kept.
     */
    fun onPause() {
        if (view != null) {
            selectedPublictionsOnPause = PreferencesManager.getSelectedPublicationsList(view?.context)
            selectedSectionsOnPause = PreferencesManager.getSelectedSections(view?.context)
            navModuleOnPause = ActivityNavigation.getCurrentModule()
        }
    }

    /**
     * Cancels only the nav-module loader; a running popularRequest is left alone.
     */
    fun onStop() {
        if (view == null) {
            return
        }
        view?.hideLoading()

        if (contentLoader.isInProgress) {
            contentLoader.cancel()
        }
    }

    /**
     * Stops at the first VIDEO, VRVIDEO or VIDEO_PLAYLIST item. A null feed or null contents list
     * gives false.
     */
    fun containsVideo(contentFeed: ContentFeed?): Boolean {
        var containsVideo = false
        if (contentFeed != null && contentFeed.contents != null) {
            for (content in contentFeed.contents) {
                if (content.contentType == Content.ContentType.VIDEO || content.contentType == Content.ContentType.VRVIDEO || content.contentType == Content.ContentType.VIDEO_PLAYLIST) {
                    containsVideo = true
                    break
                }
            }
        }
        return containsVideo
    }

    /**
     * Returns true when the stored module equals the current one by equals, and false when they
     * differ.
     */
    fun navModuleChanged(): Boolean = navModule == ActivityNavigation.getCurrentModule()

    override fun onCloseButtonClicked(v: View?) {
        v?.let { it.visibility = View.GONE }
    }

    override fun onChoosePublicationsClicked(v: View) {
        view?.launchActivityPublicationSelection()
    }

    override fun onRefresh() {
        if (view == null) {
            return
        }
        val context = view?.context?.applicationContext
        AnalyticsUtility.trackGenericEvent("Refresh Content", context)
        refreshContent(false)
    }

    /**
     * Unlike setView, it builds the loader with the fragment's own context. It always targets
     * ActivityNavigation's current module, then reloads with REFRESH.
     */
    override fun onLocalFrontPublicationSelected() {
        if (contentLoader.isInProgress) {
            contentLoader.cancel()
        }
        contentLoader = NavModuleContentLoader.Builder(view?.context, ActivityNavigation.getCurrentModule(), view?.localPropertySiteCode).build()
        refreshContent(false)
    }

    override fun onLocalFrontEditPublicationsClicked() {
        view?.launchActivityPublicationSelection()
    }

    /**
     * The listener holds the presenter weakly. On success it asks the view to redraw its local
     * items; errors are ignored.
     */
    fun loadNewLocalNestedContent() {
        contentLoader.get()
        contentLoader.loadSecondaryFeed(FrontElementType.SECTION_LOCAL.toSectionType(),
                ContentRetriever.CachePolicy.PREFER_FRESH,
                LocalContentRetrievalListener(this))
    }

    /**
     * Same flow as the local nested feed, but for the your-sections secondary feed and its view
     * update.
     */
    fun loadYourSectionsNestedContent() {
        contentLoader.get()
        contentLoader.loadSecondaryFeed(FrontElementType.SECTION_YOUR_SECTIONS.toSectionType(),
                ContentRetriever.CachePolicy.PREFER_FRESH,
                YourSectionsContentRetrievalListener(this))
    }

    /**
     * The request carries one publication list with its flag set to true. Outcomes are not shown
     * to the user; the listener only prints errors.
     */
    override fun submitEmail(email: String, buCode: String, newsletterListCode: String, signupUrl: String) {
        val subscription = NewsletterSubscriptionRequest(email, buCode, NewsletterSubscriptionRequest.PublicationList(newsletterListCode, true))
        NewsContent.subscribeToNewsLetter(signupUrl, subscription, NewsletterSubscriptionListener())
    }

    /**
     * The view is updated and the mode recorded only while a fragment is attached, so nothing is
     * recorded when detached. The two methods below follow the same pattern with POSTER and
     * COLLAPSE.
     */
    override fun onParamountAdRetrieved(adCount: Int) {
        view?.let {
            it.updateParamountMode(ParamountLayout.ParamountMode.PARAMOUNT, adCount)
            adCountToParamountModeMap.put(adCount, ParamountLayout.ParamountMode.PARAMOUNT)
        }
    }

    override fun onNonParamountAdRetrieved(adCount: Int) {
        view?.let {
            it.updateParamountMode(ParamountLayout.ParamountMode.POSTER, adCount)
            adCountToParamountModeMap.put(adCount, ParamountLayout.ParamountMode.POSTER)
        }
    }

    override fun onAdNotRetrieved(adCount: Int) {
        view?.let {
            it.updateParamountMode(ParamountLayout.ParamountMode.COLLAPSE, adCount)
            adCountToParamountModeMap.put(adCount, ParamountLayout.ParamountMode.COLLAPSE)
        }
    }

    private fun updateLocalItemsView() {
        view?.updateLocalItemsView()
    }

    private fun updateYourSectionsView() {
        view?.updateYourSectionsView()
    }

    /**
     * Cancels both the feed loader and any popular request before starting over. forceDataSet is
     * cleared, so the view is updated only if the loader reports a change. The REFRESH cache
     * policy is used here, whereas the first load uses PREFER_FRESH.
     */
    fun refreshContent(keepScrollPosition: Boolean) {
        if (contentLoader.isInProgress) {
            contentLoader.cancel()
        }
        if (popularRequest != null) {
            popularRequest?.cancel()
        }
        if (view != null) {
            view?.showLoading()
        }
        forceDataSet = false
        if (FrontUtilities.isPopularFront(navModule)) {
            loadPopularFront()
        } else {
            refresh = true
            val contentFeedsListener = ContentFeedsListener(keepScrollPosition)
            contentLoader.load(ContentRetriever.CachePolicy.REFRESH, contentFeedsListener)
        }
    }

    /**
     * The result is handed straight to the fragment through a weak reference; the data field and
     * forceDataSet are not touched. The returned request is stored so refreshContent can cancel
     * it.
     */
    private fun loadPopularFront() {
        view?.let {
            val listener = PopularContentRetrievalListener(it, contentLoader)
            val siteCode = ApplicationConfiguration.getAppConfig(it.context).getSiteCode()
            popularRequest = loadMostPopular(
                    ApiEnvironmentManager.isProduction(view?.context),
                    listener,
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    300000L,
                    siteCode,
                    popularFrontSearchParams(siteCode)
            )
        }
    }

    /**
     * Reflects only the nav-module loader, not a pending popular request.
     */
    val isLoading: Boolean
        get() = contentLoader.isInProgress

    /**
     * Minutes are converted to milliseconds, e.g. 15 gives 15*1000*60 = 900000. Compares against
     * the current module's lastUpdatedTime from ActivityNavigation, not the stored navModule.
     * Gives false with no view or while a load is running.
     */
    fun isStale(): Boolean {
        view?.let {
            val sectionRefreshMs = (it.getSectionRefreshTime() * 1000 * 60).toLong()
            if (!contentLoader.isInProgress
                    && System.currentTimeMillis() - ActivityNavigation.getCurrentModule().lastUpdatedTime > sectionRefreshMs) {
                return true
            }
        }
        return false
    }

    /**
     * A missing view, main feed or contents list goes through the error path, which may still show
     * any partial feed.
     */
    private fun onFeedsComplete() {
        Log.d(TAG, "onFeedsComplete")
        if (null == view || null == contentLoader.mainFeed || null == contentLoader.mainFeed.contents) {
            onContentFeedError()
            return
        }

        // Unchanged feeds are not pushed again, unless this load came from the initial launch;
        // loading is hidden either way.
        if (contentLoader.isChanged || forceDataSet) {
            data = contentLoader.mainFeed
            containsVideoInData = containsVideo(data)
            view?.setData(data, contentLoader, refresh)
            view?.showContent()
        }
        view?.hideLoading()
    }

    /**
     * Falls back to whatever main feed the loader holds. If it has one, that feed is shown with
     * refresh false instead of an error.
     */
    private fun onContentFeedError() {
        if (null == view) {
            return
        }
        data = contentLoader.mainFeed
        view?.hideLoading()
        if (data == null) {
            // A local front with no chosen local property shows the landing page rather than an
            // error.
            if (navModule.navigationType == NavModule.NavType.LOCAL && Utils.getCurrentlySelectedLocalProperty(view?.context) == null) {
                // No registered user local property
                view?.showLocalLandingPage()
            } else {
                view?.showErrorView()
            }
        } else {
            view?.setData(data, contentLoader, false)
            view?.showContent()
        }
    }

    /**
     * Inner class, so its callbacks read the presenter's current contentLoader field. Scroll state
     * is captured when the listener is created, before the load starts.
     */
    private inner class ContentFeedsListener @JvmOverloads constructor(private val keepScrollPosition: Boolean = false) : MultiLoader.MultiLoaderListener {
        val scrollState: Parcelable?

        init {
            scrollState = if (view != null) view?.saveScrollState() else null
        }

        override fun onResponse(data: MultiLoader) {
            onFeedsComplete()
            // Restored only after onFeedsComplete has run, so the saved position is applied to the
            // newly set data.
            if (keepScrollPosition) {
                view?.restoreScrollState(scrollState)
            }
        }

        override fun onError(data: MultiLoader, e: Exception) {
            onContentFeedError()
        }
    }

    /**
     * Static nested class that holds the fragment weakly. If the fragment has been collected, the
     * response or error is dropped.
     */
    private class PopularContentRetrievalListener(view: SectionNewsListFragment, private val contentLoader: NavModuleContentLoader) : ContentRetrievalListener<ContentFeed> {
        private val ref: WeakReference<SectionNewsListFragment> = WeakReference(view)
        override fun onResponse(data: ContentFeed) {
            ref.get()?.let {
                // The feed is relabelled before display, and the loader captured at creation is
                // passed along with it.
                data.updateCstNames("News")
                it.setData(data, contentLoader, false)
                it.hideLoading()
                it.showContent()
            }
        }

        override fun onError(e: Exception) {
            ref.get()?.let {
                it.hideLoading()
                it.showErrorView()
            }
        }

    }

    /**
     * Holds the presenter weakly, so a collected presenter makes the response a no-op.
     */
    private class YourSectionsContentRetrievalListener(presenter: SectionNewsListPresenter) : MultiLoader.MultiLoaderListener {
        private val ref: WeakReference<SectionNewsListPresenter> = WeakReference(presenter)

        override fun onResponse(data: MultiLoader) {
            val presenter: SectionNewsListPresenter? = ref.get()
            if (null == presenter) {
                return
            }
            presenter.updateYourSectionsView()
        }

        override fun onError(data: MultiLoader, e: Exception) {}
    }

    /**
     * Same weak-reference pattern, triggering the local items redraw.
     */
    private class LocalContentRetrievalListener : MultiLoader.MultiLoaderListener {
        private val ref: WeakReference<SectionNewsListPresenter>

        constructor(presenter: SectionNewsListPresenter) {
            ref = WeakReference(presenter)
        }

        override fun onResponse(data: MultiLoader) {
            val presenter: SectionNewsListPresenter? = ref.get()
            if (null == presenter) {
                return
            }
            presenter.updateLocalItemsView()
        }

        override fun onError(data: MultiLoader, e: Exception) {}
    }

    /**
     * Success responses are ignored; errors only have their stack trace printed.
     */
    class NewsletterSubscriptionListener : ContentRetrievalListener<NewsletterPublicationResponse> {
        override fun onError(e: Exception) {
            e.printStackTrace()
        }

        override fun onResponse(data: NewsletterPublicationResponse) {
        }
    }
}
