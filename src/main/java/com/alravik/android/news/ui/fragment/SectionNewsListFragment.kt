/*
 * Shows one news front, either a section or the home front, as a RecyclerView list whose loading,
 * refresh, ad and click callbacks go through a SectionNewsListPresenter, which in turn calls back
 * into setData, showLoading, showErrorView and the other view methods here. In onCreate the
 * fragment resolves its NavModule from saved state or arguments, reads the auto-refresh config and
 * rotates the exclusion id sets held in the companion object. When the presenter delivers a
 * ContentFeed, setData builds a phone or tablet adapter based on the column count, installs it and
 * may scroll to a requested front element. The root view switches among the swipe-refresh list, a
 * lazily inflated local landing page and an error view. The inner SectionNewsListClickListener
 * turns taps on front items into activity launches, and for modules that are not free it checks
 * the paywall before opening content or saving it.
 */
package com.alravik.android.news.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.Oembed
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.nav.impl.NavModuleImpl
import com.alravik.android.news.R
import com.alravik.android.news.adapter.PhoneSectionNewsListAdapter
import com.alravik.android.news.adapter.SectionNewsListAdapter
import com.alravik.android.news.adapter.TabletSectionNewsListAdapter
import com.alravik.android.news.entities.FrontAutoRefreshConfig
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.FrontsAutoRefresh
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.newsletter.NewsLetterUseCase
import com.alravik.android.news.piano.PianoUtil
import com.alravik.android.news.ui.activity.ActivityArticle
import com.alravik.android.news.ui.activity.ActivityDeepLink
import com.alravik.android.news.ui.activity.ActivityGallery
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ActivityPromo
import com.alravik.android.news.ui.activity.ActivityPublicationSelection
import com.alravik.android.news.ui.activity.ActivityScores
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.activity.ActivityVerticalGallery
import com.alravik.android.news.ui.activity.ActivityWeather
import com.alravik.android.news.ui.front.FrontItemAnimator
import com.alravik.android.news.ui.presenters.SectionNewsListPresenter
import com.alravik.android.news.ui.view.LocalPromoView
import com.alravik.android.news.ui.view.SavedArticleIcon
import com.alravik.android.news.ui.view.UserEd.OnBoardingView
import com.alravik.android.news.ui.view.natives.NpaLinearLayoutManager
import com.alravik.android.news.utils.AccessibilityUtil
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.DeepLinkUtilities
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.LocalPropertiesUtil
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.news.utils.NavigationTransformer
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.Utils
import com.alravik.android.utils.ParselyUtility
import kotlin.jvm.JvmStatic

/**
 * The Fragment for a regular section front or the Home front.
 */
class SectionNewsListFragment : NewsListFragment() {
    /**
     * Bound in createNewView or instantiateFromOldView. It must be bound before showErrorView,
     * showContent or any other method that hides or shows the error view runs.
     */
    lateinit var errorHandlingView: ErrorHandlingView

    /**
     * Stays null until setData installs an adapter or instantiateFromOldView adopts the one
     * already on the RecyclerView. isDataDisplayed reports exactly this, and every
     * adapter-forwarding method quietly does nothing while it is null.
     */
    override var frontAdapter: SectionNewsListAdapter? = null

    /**
     * VerticalSpaceItemDecoration skips the bottom spacing for any item view whose tag is this
     * value.
     */
    val NO_DECORATION_TAG: String = "NO_DECORATION_TAG"
    /**
     * One presenter per fragment. It is the swipe refresh listener, the local promo click
     * listener, and two of the callback arguments passed to both adapter types. onDestroy detaches
     * it from this fragment.
     */
    val presenter: SectionNewsListPresenter = SectionNewsListPresenter()
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Taken from the hosting ActivityNavigation in onCreate. When it is set, setData scrolls to
     * the first adapter position holding that element type.
     */
    private var frontTarget: String? = null

    var listener: SectionNewsListFragmentInteractionListener? = null

    /**
     * Read from LOCAL_PROPERTY_ARG. It is appended to the fragment label for LOCAL modules.
     * isOnScreen force-unwraps it under a LocalSectionPagerFragment parent, so it must be non-null
     * there.
     */
    var localPropertySiteCode: String? = null

    /**
     * Recomputed from each feed in setData and passed to analytics by trackFront.
     */
    var dataContainsVideo: Boolean = false

    /**
     * Returned unchanged by getSectionRefreshTime when no auto-refresh config exists or when the
     * config is disabled.
     */
    private val FIVE_MINUTES = 5
    private var autoRefreshConfig: FrontAutoRefreshConfig? = null
    /**
     * Assigned only inside setData and read there right after assignment. Other code reaches the
     * adapter through frontAdapter.
     */
    private lateinit var adapter: SectionNewsListAdapter

    /**
     * Assigned in onCreate only when a context is present. trackFront, createFragmentLabel,
     * onSaveInstanceState, isOnScreen and the click listener all read it, so they rely on onCreate
     * having run with a context.
     */
    private lateinit var navModule: NavModule
    /**
     * Null until showLocalLandingPage inflates the ViewStub, or until instantiateFromOldView finds
     * an already inflated container.
     */
    private var landingPageContainer: NestedScrollView? = null

    override val newsListClickListener: SectionNewsListClickListener = SectionNewsListClickListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu,
        // and the search item would not appear.
        setHasOptionsMenu(true)
        val context = context
        if (context != null) {
            autoRefreshConfig = ApplicationConfiguration.getAppConfig(context.applicationContext)
                .frontAutoRefreshConfig
            frontTarget = (context as? ActivityNavigation)?.frontTarget

            // Saved state is checked before the arguments so the module survives recreation.
            // onSaveInstanceState writes navModule.name under the same key.
            navModule =
                NewsContent.getNavigation(context, R.raw.nav_config, NavigationTransformer())
                    .getModuleByName(
                        savedInstanceState?.getString(NAV_MODULE_ARG)
                            ?: arguments?.getString(NAV_MODULE_ARG)
                    )
            // This must run after navModule is assigned. If a different module was seen last, the
            // outgoing exclusion ids become the incoming ones.
            updateExclusions(navModule)
            localPropertySiteCode = arguments?.getString(LOCAL_PROPERTY_ARG)
            getActivity()?.apply {
                // Only report the view when this front is the module currently shown.
                if (ActivityNavigation.getCurrentModule().name == navModule.name) {
                    PianoUtil.onSectionFrontView(
                        this as Activity,
                        navModule,
                        (context as? ActivityNavigation)?.getDeepLinkString()
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            // The view model is stored in ActivityNavigation's shared map under fragmentLabel,
            // which createFragmentLabel builds from the module name and, for LOCAL modules, the
            // property code.
            ActivityNavigation.labelToViewModelMap[fragmentLabel] =
                SectionFragmentViewModel(view)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        frontAdapter?.apply {
            // Analytics fire here only when the presenter holds current, fully loaded data and
            // this front is the visible page. Otherwise the tracking call in setData covers the
            // feed once it arrives.
            if (!presenter.isStale() && !presenter.isLoading && isOnScreen()) {
                trackFront(model?.cst)
            }
        }
        // Runs again on every resume. If another front has shown a different module in the
        // meantime, the shared exclusion sets rotate back toward this module.
        updateExclusions(navModule)
        presenter.onResume()

        val frontAdapter: SectionNewsListAdapter? = frontAdapter
        // Only the phone adapter keeps a caught-up count, so tablet adapters are skipped.
        if (frontAdapter is PhoneSectionNewsListAdapter) {
            frontAdapter.updateCaughtUpCount()
        }
        ParselyUtility.trackFront(ActivityNavigation.getCurrentModule())
    }

    override fun onPause() {
        // The presenter is paused before the base class pauses. onStop below notifies the
        // presenter after super instead.
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // This clears the presenter's reference to this fragment. loadContent and
        // instantiateFromOldView set the reference again.
        presenter.setView(null)
        super.onDestroy()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        frontAdapter?.onViewStateRestored(
            savedInstanceState
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The scroll state is stored under the key "Scroll State". The module name is stored under
        // NAV_MODULE_ARG so that onCreate prefers it over the arguments after recreation.
        outState.putParcelable("Scroll State", saveScrollState())
        outState.putString(NAV_MODULE_ARG, navModule.name)
        frontAdapter?.onSaveInstanceState(
            outState
        )
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_stories_fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search item's visibility follows the app search config, and its icon follows the
        // night mode preference. The icon step is skipped while no context is attached.
        val searchConfig =
            ApplicationConfiguration.getAppConfig(context).searchConfig
        val searchEnabled: Boolean = searchConfig.searchEnabled()
        val menuItem: MenuItem? = menu.findItem(R.id.search_the_app)
        menuItem?.isVisible = searchEnabled

        // set image depending on night mode or not
        context?.also {
            val nightModeSetting = PreferencesManager.getNightModeEnabled(it)
            menu.findItem(R.id.search_the_app)?.icon = ContextCompat.getDrawable(
                it,
                if (nightModeSetting) R.drawable.ic_search_night else R.drawable.ic_search_day
            )
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the search item is handled here. It notifies the listener, if any, and consumes the
        // event by returning true.
        return when (item.itemId) {
            R.id.search_the_app -> {
                listener?.onSearchIconClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The order matters. Views are bound and the presenter registered as refresh listener first,
     * then the layout manager and animator are set, and loadContent runs last, because presenter
     * callbacks touch swipeRefreshLayout and recyclerView.
     */
    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.headlines_front_view, container, false)
        recyclerView = findRecyclerView(view)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        errorHandlingView = view.findViewById(R.id.failure_view)
        swipeRefreshLayout.setOnRefreshListener(presenter)
        recyclerView.layoutManager = NpaLinearLayoutManager(recyclerView.context)

        // fadeOutLocalItems casts recyclerView.itemAnimator back to FrontItemAnimator, so this
        // must stay that type.
        val itemAnimator = FrontItemAnimator()
        recyclerView.itemAnimator = itemAnimator

        // With no context this falls back to false, so the spacing decoration is still added.
        val hasRoundedContentCards =
            context?.resources?.getBoolean(R.bool.hasRoundedContentCards) ?: false
        if (!hasRoundedContentCards) {
            recyclerView.addItemDecoration(
                VerticalSpaceItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.card_spacing)
                )
            )
        }
        loadContent()
        return view
    }

    /**
     * Reuses a view built earlier. It rebinds the views and reattaches the presenter. Loading
     * starts only when the list has no adapter; otherwise the existing adapter is adopted and
     * rewired to this fragment instance.
     */
    override fun instantiateFromOldView(oldView: View) {
        super.instantiateFromOldView(oldView)
        swipeRefreshLayout = oldView.findViewById(R.id.swipeContainer)
        errorHandlingView = oldView.findViewById(R.id.failure_view)
        swipeRefreshLayout.setOnRefreshListener(presenter)
        landingPageContainer = oldView.findViewById(R.id.local_front_landing_page_scroll_view)

        presenter.setView(this)
        // The content loader is rebuilt before presenter.contentLoader is handed to the adopted
        // adapter below.
        presenter.rebuildContentLoader(this.navModule)
        if (recyclerView.adapter == null) {
            loadContent()
        }
        val recyclerAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? =
            recyclerView.adapter
        if (recyclerAdapter != null && recyclerAdapter is SectionNewsListAdapter) {
            frontAdapter = recyclerAdapter
            frontAdapter?.apply {
                updateAdModules(presenter)
                // A fresh inner listener is needed because each SectionNewsListClickListener
                // captures the fragment instance that created it.
                newsListClickListener = SectionNewsListClickListener()
                iconStatusUpdateRegistrationListener = this@SectionNewsListFragment
                navModuleContentLoader = presenter.contentLoader
                notifyDataSetChanged()
            }
        }

        // Local items are faded and reloaded every time an old view is reused.
        loadNewLocalNestedContent()
        // The landing page may already have been inflated in the old view. If so, the presenter is
        // reattached as its click listener.
        landingPageContainer?.let {
            (it.findViewById<View>(R.id.local_front_landing_page) as LocalPromoView)
                .setLocalPromoViewClickListener(
                    presenter
                )
        }
    }

    /**
     * The parent pager decides visibility. A SectionPagerFragment is asked about navModule, a
     * LocalSectionPagerFragment about the property code, and any other parent, or none, counts as
     * on screen.
     */
    fun isOnScreen(): Boolean {
        val fragment = parentFragment
        return when {
            fragment is SectionPagerFragment -> {
                fragment.isNavModuleOnScreen(navModule)
            }
            fragment is LocalSectionPagerFragment -> {
                fragment.isPropertyOnScreen(localPropertySiteCode!!)
            }
            else -> true
        }
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.list)
    }

    fun isDataDisplayed(): Boolean {
        return frontAdapter != null
    }

    /**
     * Nothing happens for a null feed or a detached fragment. Note that the ad listener is created
     * before that check, so it exists even when the method returns early.
     */
    fun setData(
        contentFeed: ContentFeed?,
        navModuleContentLoader: NavModuleContentLoader,
        isNewData: Boolean
    ) {
        val adInteractionListener: AdUtility.AdInteractionListener =
            object : AdUtility.AdInteractionListener() {
                override fun collapseAd(adCount: Int) {
                    presenter.onAdNotRetrieved(adCount)
                }
            }
        if (contentFeed == null || context == null) return
        // The context is cast to Activity here, so the host must be an Activity whenever
        // onboarding is not yet acknowledged.
        if (!OnBoardingView.isOnBoardingAcknowledged(context)) {
            AccessibilityUtil.enableAccessibilityPostOnboarding(context as Activity)
        }
        dataContainsVideo = dataContainsVideo(contentFeed)
        cstOriginatingSection = contentFeed.cstOriginatingSection
        // Tracking happens only while the fragment is resumed and its page is visible. Otherwise
        // onResume tracks it later.
        if (isResumed && isOnScreen()) {
            trackFront(contentFeed.sectionCst)
        }
        context?.also { context ->
            when (FrontUtilities.getNumberOfFrontColumns(context)) {
                1 -> {
                    val phoneAdapter =
                        PhoneSectionNewsListAdapter(
                            context,
                            contentFeed,
                            navModule,
                            navModuleContentLoader,
                            newsListClickListener,
                            presenter,
                            adInteractionListener,
                            this,
                            presenter
                        )
                    // Observe only until the newsletter configs have loaded once for this adapter
                    NewsLetterUseCase.configsLiveData.observe(context as LifecycleOwner, Observer {
                        // removeObservers drops every observer this lifecycle owner has on
                        // configsLiveData, not only this one, so the callback runs once per
                        // emission burst and then detaches.
                        phoneAdapter.newsLetterConfigsLoaded()
                        NewsLetterUseCase.configsLiveData
                            .removeObservers(this@SectionNewsListFragment.context as LifecycleOwner)
                    })
                    adapter = phoneAdapter
                }
                else -> {
                    adapter = TabletSectionNewsListAdapter(
                        context,
                        contentFeed,
                        navModule,
                        navModuleContentLoader,
                        newsListClickListener,
                        presenter,
                        adInteractionListener,
                        this,
                        presenter
                    )
                }
            }
            (navModule as NavModuleImpl).setLastUpdatedTime(System.currentTimeMillis())
            // showContent makes the list visible and hides the landing page and error view before
            // the adapter is attached.
            showContent()
            recyclerView.adapter = adapter
            // The target string is mapped to a FrontElementType. A negative position, for example
            // -1, means the adapter has no such element, and then no scroll happens.
            frontTarget?.let {
                FrontElementType.fromString(it).let {
                    val scrollTo = adapter.getElementTypePosition(it)
                    if (scrollTo >= 0) {
                        scrollToPosition(scrollTo)
                    }
                }
            }
            // frontAdapter is published only after the RecyclerView has the adapter, so
            // isDataDisplayed turns true only at this point.
            frontAdapter = adapter
        }
        // Coach marks show only when the context is an ActivityNavigation. The alerts tip appears
        // until it has been seen; the sign-in tip appears only during a sign-in coach mark
        // session.
        if (context is ActivityNavigation) {
            if (!PreferencesManager.hasCoachMarkInHomeSeen(context)) {
                (context as ActivityNavigation).showAlertsTabToolTip()
            }
            if (FrontUtils.isSignInCoachMarkSession(context)) {
                (context as ActivityNavigation).showSignInToolTip()
            }
        }
    }

    /**
     * Returns true at the first VIDEO, VRVIDEO or VIDEO_PLAYLIST item. It returns false for a null
     * feed, null contents or an empty list.
     */
    private fun dataContainsVideo(contentFeed: ContentFeed?): Boolean {
        contentFeed
            ?.contents
            ?.forEach { content: Content ->
                if (content.contentType === Content.ContentType.VIDEO || content.contentType === Content.ContentType.VRVIDEO || content.contentType === Content.ContentType.VIDEO_PLAYLIST)
                    return true
            }
        return false
    }

    /**
     * The module name selects the screen name and front label. "home" maps to topstories and "top
     * stories", "popular" maps to popular and "discover", and any other module is tracked as a
     * sectionfront with the source "appindexing" when opened from a deep link. Nothing is sent
     * without a context.
     */
    fun trackFront(cst: String?) {
        context?.also { context ->
            when {
                navModule.name == "home" -> {
                    AnalyticsUtility.setScreenName("topstories")
                    AnalyticsUtility.trackFront(
                        "top stories",
                        dataContainsVideo,
                        context.applicationContext,
                        cst
                    )
                }
                navModule.name == "popular" -> {
                    AnalyticsUtility.setScreenName("popular")
                    AnalyticsUtility.trackFront(
                        "discover",
                        dataContainsVideo,
                        context.applicationContext,
                        cst
                    )
                }
                else -> {
                    AnalyticsUtility.setScreenName("sectionfront")
                    AnalyticsUtility.trackFront(
                        navModule,
                        if (DeepLinkUtilities.isFromDeepLink()) "appindexing" else null,
                        dataContainsVideo,
                        context.applicationContext,
                        cst
                    )
                }
            }
        }
    }

    fun loadContent() {
        // The view must be set before loading starts so the presenter's callbacks have a target.
        // loadNewLocalData passes true as the second argument where this passes false.
        presenter.setView(this)
        presenter.loadNavModule(navModule, false)
    }

    fun showContent() {
        // The three states share one pattern: each calls one show method and two hide methods for
        // the list, the landing page and the error view.
        showRecyclerView()
        hideLocalLandingPage()
        hideLoadingError()
    }

    fun showPublicatonSelection() {
        hideReyclerView()
        showLocalLandingPage()
        hideLoadingError()
    }

    fun showErrorView() {
        hideReyclerView()
        hideLocalLandingPage()
        showLoadingError()
    }

    fun showLoading() {
        // showContent runs first so the list container holding the refresh spinner is visible.
        showContent()
        swipeRefreshLayout.isRefreshing = true
    }

    fun refreshContent(userInitiated: Boolean) {
        presenter.refreshContent(userInitiated)
    }

    fun refreshWeather() {
        frontAdapter?.refreshWeather()
    }

    fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    private fun showRecyclerView() {
        // The list is shown or hidden through the SwipeRefreshLayout that wraps it, not through
        // the RecyclerView itself.
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    private fun hideReyclerView() {
        swipeRefreshLayout.visibility = View.GONE
    }

    fun showLocalLandingPage() {
        // The stub is inflated only once. After inflation the ViewStub is removed from the
        // hierarchy, so the inflated container is cached here. If the view is gone or the found
        // view is not a ViewStub, the container stays null and nothing is shown.
        if (landingPageContainer == null) {
            val container = view?.findViewById<View>(R.id.local_front_landing_page_container)
            val containerViewStub = container as? ViewStub
            landingPageContainer = containerViewStub?.inflate() as NestedScrollView?
            landingPageContainer?.apply {
                setFillViewport(true)
                val localPromoView = findViewById<LocalPromoView>(R.id.local_front_landing_page)
                localPromoView.hideCloseButton()
                localPromoView.setLocalPromoViewClickListener(presenter)
            }
        }
        landingPageContainer?.visibility = View.VISIBLE
    }

    private fun hideLocalLandingPage() {
        landingPageContainer?.visibility = View.GONE
    }

    private fun showLoadingError() {
        // Skipped while detached, because resources need a context. The retry action calls
        // presenter.onRefresh.
        context?.also {
            errorHandlingView.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            errorHandlingView.setData(
                resources.getString(R.string.connectivity_title),
                resources.getString(R.string.connectivity_error_message),
                true
            ) { presenter.onRefresh() }
        }
    }

    private fun hideLoadingError() {
        // Hiding the error view also makes the list container visible again.
        errorHandlingView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    fun fadeOutLocalItems() {
        // The phone adapter runs its own fade. For any other adapter, each laid-out view holder in
        // the local section is faded through the FrontItemAnimator.
        frontAdapter.also {
            if (it is PhoneSectionNewsListAdapter) {
                it.fadeLocalItems()
            } else {
                // Fade out each view holder of the local section in the recycler view
                recyclerView.adapter?.also {
                    // The RecyclerView's adapter must be a SectionNewsListAdapter here, or this
                    // cast throws.
                    it as SectionNewsListAdapter
                    val startLocalPosition: Int = it.getLocalSectionFirstItemAdapterPosition()
                    val endLocalPosition: Int = startLocalPosition + it.getLocalSectionLength()
                    // The end is exclusive, so it visits localSectionLength positions starting at
                    // the first local item. For example, a start of 10 and a length of 3 visits
                    // 10, 11 and 12. findViewHolderForAdapterPosition
                    // returns null for positions not currently laid out, and that null is passed
                    // on to animateFadeOut.
                    for (i in startLocalPosition until endLocalPosition) {
                        val endVH = recyclerView.findViewHolderForAdapterPosition(i)
                        (recyclerView.itemAnimator as FrontItemAnimator).animateFadeOut(endVH)
                    }
                }
            }
        }
    }

    fun updateLocalItemsView() {
        frontAdapter?.updateLocalItems()
    }

    fun updateYourSectionsView() {
        frontAdapter?.updateYourSections()
    }

    fun removeLocalNestedFront() {
        frontAdapter?.removeLocalPromo()
    }

    fun loadNewLocalNestedContent() {
        // Existing local items fade out first, then the presenter fetches replacements.
        fadeOutLocalItems()
        presenter.loadNewLocalNestedContent()
    }

    fun loadNewYourSectionsNestedContent() {
        fadeOutYourSectionsItems()
        presenter.loadYourSectionsNestedContent()
    }

    private fun fadeOutYourSectionsItems() {
        // Only the phone adapter fades the "your sections" items. Other adapters are left
        // untouched.
        frontAdapter.also {
            if (it is PhoneSectionNewsListAdapter) {
                it.fadeYourSectionsItems()
            }
        }
    }

    fun updateParamountMode(paramountMode: ParamountLayout.ParamountMode, adPosition: Int) {
        frontAdapter?.updateParamountAd(paramountMode, adPosition)
    }

    fun getActivityIntent(): Intent? = (context as? Activity)?.intent

    fun getContentLoader() = presenter.contentLoader

    fun loadNewLocalData() {
        // Same load as loadContent but with true as the second argument, and without setting the
        // presenter's view.
        presenter.loadNavModule(navModule, true)
    }

    fun launchActivityPublicationSelection() {
        context?.also {
            it.startActivity(ActivityPublicationSelection.getActivityPublicationSelectionIntent(it))
        }
    }

    fun removeEnhancedFeedback() {
        frontAdapter?.removeEnhancedFeedback()
    }

    /**
     * The first section entry whose name matches the module wins. For example, with an enabled
     * config listing sports at 10, the module "sports" gets 10 and any other module gets the
     * default. A missing or disabled config yields 5.
     */
    fun getSectionRefreshTime(): Int {
        val config = autoRefreshConfig ?: return FIVE_MINUTES

        if (config.getEnabled()) {
            val sections: List<FrontsAutoRefresh> = config.getSections()
            val name = navModule.name
            sections.forEach { frontsAutoRefresh: FrontsAutoRefresh ->
                if (name == frontsAutoRefresh.section) {
                    return frontsAutoRefresh.refreshTime
                }
            }
            return config.getDefaultRefreshTime()
        }
        return FIVE_MINUTES
    }

    override fun createFragmentLabel(): String {
        // For example, a LOCAL module named local with property code abc gives the base label
        // followed by _local_propertyId:abc. A null code appears in the label as the text null.
        var fragmentLabel = super.createFragmentLabel() + '_' + navModule.name
        if (navModule.navigationType === NavModule.NavType.LOCAL) {
            fragmentLabel += "_propertyId:$localPropertySiteCode"
        }
        return fragmentLabel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement the interaction listener, otherwise attaching throws a
        // RuntimeException.
        if (context is SectionNewsListFragmentInteractionListener) {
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

    override fun scrollToTop() {
        // -1 stands for no adapter, no model, or a model that reports no position. In any of those
        // cases the list does not scroll.
        val scrollTopPosition = frontAdapter?.model?.getScrollTopPosition() ?: -1
        if (scrollTopPosition != -1) {
            recyclerView.smoothScrollToPosition(scrollTopPosition)
        }
    }

    /**
     * Callbacks the hosting activity must provide, as enforced in onAttach.
     */
    interface SectionNewsListFragmentInteractionListener {
        fun onSectionClicked(module: NavModule?)
        fun onSearchIconClicked()
        fun onSettingsIconClicked()
        fun onCaughtUpViewClicked()
    }

    /**
     * Adds a fixed bottom offset to every item except those tagged with NO_DECORATION_TAG. It is
     * installed only when content cards are not rounded.
     */
    private inner class VerticalSpaceItemDecoration(private val mVerticalSpaceHeight: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (view.tag !== NO_DECORATION_TAG) {
                outRect.bottom = mVerticalSpaceHeight
            }
        }
    }

    /**
     * Wraps the fragment's root view. onCreateView stores one in ActivityNavigation's map keyed by
     * fragment label.
     */
    class SectionFragmentViewModel(rootView: View) :
        ActivityNavigation.FragmentViewModel(rootView) {
        var navModule: NavModule? = null
    }

    /**
     * Inner class so it can reach the fragment's presenter, navModule, context and launch helpers.
     */
    inner class SectionNewsListClickListener : NewsListClickListener() {

        override fun onContentClicked(
            content: Content,
            view: View?,
            assetPosition: Int,
            sectionType: SectionType?,
            sectionName: String?
        ) {
            context?.also {
                // For a module that is not free, with the front paywall enabled, the paywall
                // replaces the normal open. Otherwise the base handling runs with the presenter's
                // module name in place of the passed sectionName.
                if (!presenter.navModule.isFree() && Utils.isFrontPaywallEnabled(it)) {
                    showPaywall(
                        content,
                        assetPosition,
                        presenter.navModule,
                        ACTION_ID.CONTENT
                    )
                    return
                }
            }

            super.onContentClicked(content, view, assetPosition, sectionType, presenter.navModule.name)
        }

        override fun onSaveClicked(content: Content, view: View?) {
            context?.also {
                // When the paywall is shown, the tapped view is kept as iconToUpdate, so it must
                // be a SavedArticleIcon.
                if (!navModule.isFree() && Utils.isFrontPaywallEnabled(it)) {
                    showPaywall(content, -1, presenter.navModule, ACTION_ID.SAVE)
                    iconToUpdate = view as SavedArticleIcon
                    return
                }
            }
            super.onSaveClicked(content, view)
        }

        fun onDayGalleryClicked(dayGallery: Content, adapterPosition: Int) {
            // The content must be an AssetGallery, or this cast throws.
            launchDayGallery(dayGallery as AssetGallery)
        }

        fun onWeatherClicked(view: View?) {
            launchWeather()
        }

        fun onScoresClicked(leagueName: String) {
            launchScores(leagueName)
        }

        fun onBoxScoreClicked(boxScoreLink: String?, leagueName: String?) {
            launchBoxScore(boxScoreLink, leagueName)
        }

        fun onLocalFooterClicked() {
            context?.also {
                // Analytics are logged only when attached. The download call then force-unwraps
                // context, so it throws if the fragment is detached.
                AnalyticsUtility.gaModuleDownload(it, "localnews")
            }
            LocalPropertiesUtil.downloadApp(Utils.getCurrentlySelectedLocalProperty(context), context!!)
        }

        fun signUpForNewsLetter(
            userEmail: String?,
            businessUnitCode: String?,
            newsletterListCode: String?,
            signupUrl: String?
        ) {
            // Builds a subscription for one newsletter list, passed with true, and sends it to
            // signupUrl with the presenter's listener class receiving the result.
            NewsContent.subscribeToNewsLetter(
                signupUrl,
                NewsletterSubscriptionRequest(
                    userEmail,
                    businessUnitCode,
                    NewsletterSubscriptionRequest.PublicationList(newsletterListCode, true)
                ),
                SectionNewsListPresenter.NewsletterSubscriptionListener()
            )
        }

        fun onNestedFrontPublicationSelected() {
            loadNewLocalNestedContent()
        }

        fun onNestedFrontEditPublicationsClicked() {
            context?.also {
                it.startActivity(ActivityPublicationSelection.getActivityPublicationSelectionIntent(it))
            }
        }

        fun onNestedFrontYourSectionSelected() {
            loadNewYourSectionsNestedContent()
        }

        fun onCloseLocalPromoClicked() {
            removeLocalNestedFront()
        }

        fun onFrontOembedClicked(oembed: Oembed, deepLinkUri: Uri?, assetPosition: Int) {
            // A deep link URI opens ActivityDeepLink with ACTION_VIEW. Without one, the oembed URL
            // opens as a promo tagged with the current section name.
            if (deepLinkUri != null) {
                context?.startActivity(
                    Intent(Intent.ACTION_VIEW, deepLinkUri, context, ActivityDeepLink::class.java)
                )
            } else {
                val oembedIntent = ActivityPromo.getOembedIntent(
                    context,
                    oembed.getUrl(),
                    ActivityNavigation.getCurrentSection().name
                )
                context?.startActivity(oembedIntent)
            }
        }

        fun onBreakingNewsClicked(breakingNewsArticle: BreakingNewsArticle) {
            launchBreakingNewsArticle(breakingNewsArticle)
        }

        fun onInineGalleryClicked(assetGallery: AssetGallery, inlineGalleryLocation: String) {
            launchInlineGallery(assetGallery, inlineGalleryLocation)
        }

        override fun launchArticle(content: Article, sectionType: SectionType?) {
            // requireContext throws if the fragment is detached, unlike the context?.also guards
            // used elsewhere.
            requireContext().also { it ->
                ActivityArticle.getLaunchIntent(
                    it,
                    content.id,
                    ActivityNavigation.getCurrentSection().name,
                    this@SectionNewsListFragment.navModule.name,
                    frontAdapter?.getSecondaryFeedPositionsMap(),
                    sectionType,
                    cstOriginatingSection
                )
                    .also {
                        context?.startActivity(it)
                    }
            }
        }

        override fun launchGallery(gallery: AssetGallery, adapterPosition: Int, sectionType: SectionType?) {
            context?.also {
                val intent =
                    when (it.resources.getBoolean(R.bool.isTablet)) {
                        true -> ActivityGallery.getLaunchIntentForFrontAssetGallery(
                            context,
                            gallery,
                            adapterPosition,
                            getPublicationNameIfInLocalContext(adapterPosition),
                            cstOriginatingSection
                        )
                        else -> ActivityArticle.getLaunchIntent(
                            context,
                            gallery.id,
                            ActivityNavigation.getCurrentSection().name,
                            this@SectionNewsListFragment.navModule.name,
                            frontAdapter?.getSecondaryFeedPositionsMap(),
                            sectionType,
                            cstOriginatingSection
                        )
                    }
                it.startActivity(intent)
            }
        }

        private fun launchDayGallery(gallery: AssetGallery) {
            context?.also { context ->
                val intent =
                    when (context.resources.getBoolean(R.bool.isTablet)) {
                        true -> ActivityGallery.getLaunchIntentForDayGallery(context, gallery)
                        else -> ActivityVerticalGallery.createIntent(context, gallery)
                    }
                context.startActivity(intent)
            }
        }

        override fun launchPromo(content: Article, sectionType: SectionType?) {
            context?.also { context ->
                when {
                    // A promo with a non-empty id opens as an article. An empty id opens the promo
                    // URL instead.
                    content.id.isNotEmpty() -> {
                        ActivityArticle.getLaunchIntent(
                            context,
                            content.id,
                            ActivityNavigation.getCurrentSection().name,
                            this@SectionNewsListFragment.navModule.name,
                            frontAdapter?.getSecondaryFeedPositionsMap(),
                            sectionType
                        )
                            .also {
                                context.startActivity(it)
                            }
                    }
                    else -> context.startActivity(
                        ActivityPromo.getPromoURLIntent(
                            context,
                            content,
                            "",
                            true
                        )
                    )
                }
            }
        }

        override fun getPublicationNameIfInLocalContext(adapterPosition: Int): String? {
            return when {
                // A publication name is returned when the whole module is LOCAL or when the
                // position falls inside the local nested section. Otherwise the result is null.
                navModule.navigationType == NavModule.NavType.LOCAL || isInLocalNestedFront(adapterPosition) -> Utils.getCurrentlySelectedPublicationName(
                    context
                )
                else -> null
            }
        }

        private fun isInLocalNestedFront(assetPosition: Int): Boolean {
            val localFrontPositionsMap: Map<FrontElementType, Int>? =
                this@SectionNewsListFragment.frontAdapter?.getSecondaryFeedPositionsMap()
            val navModuleContentLoader: NavModuleContentLoader? = getContentLoader()
            return when {
                !localFrontPositionsMap.isNullOrEmpty()
                        && navModuleContentLoader != null
                        && localFrontPositionsMap.containsKey(FrontElementType.SECTION_LOCAL) -> {
                    // For example, with the local section starting at 12 and a secondary feed size
                    // of 4, positions 12 through 15 count as local and 16 does not. A size of 0
                    // gives an empty range, so the result is false.
                    val localSectionStartAdapterPosition: Int =
                        localFrontPositionsMap[FrontElementType.SECTION_LOCAL] ?: return false
                    val localSectionEndAdapterPosition: Int =
                        localSectionStartAdapterPosition + navModuleContentLoader
                            .getSecondaryFeedSize(
                                FrontElementType.SECTION_LOCAL.toSectionType()
                            ) - 1
                    assetPosition in localSectionStartAdapterPosition..localSectionEndAdapterPosition
                }
                else -> false
            }
        }

        fun onFrontRefreshRequested() {
            // Marks the refresh as user initiated.
            this@SectionNewsListFragment.refreshContent(true)
        }

        fun onCaughtUpViewClicked() {
            listener?.onCaughtUpViewClicked()
        }

        private fun launchWeather() {
            context?.also { it ->
                Intent(it, ActivityWeather::class.java)
                    .also {
                        context?.startActivity(it)
                    }
            }
        }

        private fun launchScores(leageName: String) {
            val activity = activity
            if (activity != null) {
                // NEW_TASK is set on an intent built from the application context. The league
                // travels under CURRENT_LEAGUE_NAME, the same key launchBoxScore uses alongside
                // BOX_SCORE.
                val scores = Intent(activity.applicationContext, ActivityScores::class.java)
                scores.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                scores.putExtra("CURRENT_LEAGUE_NAME", leageName)
                activity.startActivity(scores)
            }
        }

        private fun launchBoxScore(eventLink: String?, leageName: String?) {
            context?.also { it ->
                Intent(it.applicationContext, ActivityScores::class.java)
                    .apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        putExtra("CURRENT_LEAGUE_NAME", leageName)
                        putExtra("BOX_SCORE", eventLink)
                    }
                    .also {
                        context?.startActivity(it)
                    }
            }
        }

        private fun launchBreakingNewsArticle(breakingNewsArticle: BreakingNewsArticle) {
            // The intent carries the breaking news article's associated asset id and the current
            // section's analytics tracking name.
            context?.also { it ->
                ActivityStandaloneNews.getBreakingNewsIntent(
                    it,
                    breakingNewsArticle.getAssociatedAssetId(),
                    ActivityNavigation.getCurrentSection().getAnalyticsTrackingName()
                )
                    .also {
                        context?.startActivity(it)
                    }
            }
        }

        private fun launchInlineGallery(assetGallery: AssetGallery, inlineGalleryLocation: String) {
            context?.also {
                val intent =
                    ActivityVerticalGallery.createInlineGalleryIntent(it, assetGallery, cstOriginatingSection, inlineGalleryLocation).let { vertGalleryIntent ->
                        if (it.resources.getBoolean(R.bool.isTablet))
                            ActivityGallery.getLaunchIntentForInlineGallery(
                                context,
                                assetGallery,
                                inlineGalleryLocation,
                                ActivityNavigation.getCurrentSection().name,
                                null
                            )
                        else
                            vertGalleryIntent
                    }
                context?.startActivity(intent)
            }
        }

        fun onViewAllClicked(navModule: NavModule) {
            (context as ActivityNavigation)
                .onSectionClicked(navModule)
        }

        fun onViewAllTopicsClicked() {
            (context as ActivityNavigation).navigateToMyTopics()
        }
    }

    companion object {
        /**
         * Keys shared by newInstance, onCreate and onSaveInstanceState.
         */
        const val NAV_MODULE_ARG = "NAV_MODULE_ARG"
        const val LOCAL_PROPERTY_ARG = "LOCAL_PROPERTY_ARG"

        /**
         * Returns a new SectionNewsListFragment. Note that navModuleName should not be null ever.
         */
        @JvmStatic
        fun newInstance(
            navModuleName: String,
            localPropertySiteCode: String? = null,
            letPagerTrackPV: Boolean = true
        ): SectionNewsListFragment {
            val fragment = SectionNewsListFragment()
            val args = Bundle()
            with(args) {
                // onCreate reads these arguments. The saved-state value for NAV_MODULE_ARG takes
                // precedence when present.
                putString(NAV_MODULE_ARG, navModuleName)
                putString(LOCAL_PROPERTY_ARG, localPropertySiteCode)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Companion state shared by every instance of this fragment in the process.
         */
        var previousNavModule: NavModule? = null
        var incomingExcludeIds = mutableSetOf<String>()
        var outgoingExcludeIds = mutableSetOf<String>()

        /**
         * This should be called whenever navModule changes; the outgoing excluded ids become
         * the incoming ones.
         */
        @JvmStatic
        fun updateExclusions(navModule: NavModule?) {
            // For example, suppose the previous module is A and outgoing holds x and y. Calling
            // with B makes incoming that same set (x, y), starts a new empty outgoing set, and
            // records B. Calling with B again changes nothing. Equality uses NavModule.equals.
            if (previousNavModule != navModule) {
                incomingExcludeIds = outgoingExcludeIds
                outgoingExcludeIds = mutableSetOf()
                previousNavModule = navModule
            }
        }
    }
}
