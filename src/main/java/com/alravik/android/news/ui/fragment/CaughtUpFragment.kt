/*
 * Shows the caught-up articles as pager cards: an optional intro card, article cards with unread
 * ones first, at most one ad card and a closing end card. When the view is created it reads the
 * frozen asset ids and then loads articles at once for ad-free users, or first requests an ad with
 * a 2.5-second timeout. Every ad outcome (retrieved, not retrieved or timed out) ends in
 * loadArticles, whose callback passes the fetched contents to setData. setData builds the shared
 * list of view models through getCaughtUpItems, attaches the adapter and wires page tracking. The
 * list, contentItems and ad fields are read later by page selection, analytics positions and the
 * action-bar unread counter, and invalidating the options menu refreshes that counter.
 */
package com.alravik.android.news.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.news.R
import com.alravik.android.news.adapter.CaughtUpPagerAdapter
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.view.CaughtUpViewPager
import com.alravik.android.news.ui.view.CircularProgressBar
import com.alravik.android.news.ui.view.natives.CaughtUpView
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ErrorMessageUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.ReaderProfileRepository
import com.alravik.android.subscriptions.SubscriptionManager
import com.google.android.gms.ads.admanager.AdManagerAdView

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Comparator

/**
 * This Fragment will display the View Pager with the caught up article cards and an ad.
 */
class CaughtUpFragment : Fragment(), CaughtUpView.CaughtUpViewListener {

    private var itemView: View? = null
    private var progressBar: CircularProgressBar? = null
    private var counter: TextView? = null
    private var caughtUpCheck: ImageView? = null
    lateinit var pager: CaughtUpViewPager
    private var ad: View? = null
    private var retry: Button? = null
    private var errorDescription: TextView? = null
    private var adapter: CaughtUpPagerAdapter? = null
    private var loadingProgressBar: ProgressBar? = null
    private var errorView: LinearLayout? = null
    /**
     * Holds the fetched articles; getCaughtUpItems sorts this same list in place, so after setData
     * it is in display order without the intro, ad or end cards.
     */
    private var contentItems: MutableList<Content> = mutableListOf()
    private var assetList: MutableList<String>? = null
    private val CAUGHT_UP_AD_POSITION = "caught_up_transitional"
    private lateinit var adRequestListener: AdUtility.AdRequestListener
    private lateinit var adInteractionListener: AdUtility.AdInteractionListener
    private lateinit var dfpAdRetriever: DfpAdRetriever
    val cst = "homepage"
    /**
     * Pager model where each index equals a pager position; onPageSelected, getContentId and
     * getAssetPosition all index into it.
     */
    val list: MutableList<CaughtUpViewModel> = arrayListOf()
    /**
     * List index before which the ad card is inserted; it is bumped by one when an intro card is
     * added and lowered to the unread count when only 1 to 3 articles are unread.
     */
    private var adSlot = 4

    /**
     * Fires once after 2500 ms unless an ad callback cancels it first; it then abandons the
     * request and loads articles with no ad card.
     */
    private var adTimeout: CountDownTimer = object : CountDownTimer(2500, 2500) {
        override fun onFinish() {
            dfpAdRetriever.cancelAdRequest()
            ad = null
            loadArticles()
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * View-type codes stored in CaughtUpViewModel.viewType to tell intro, article, end and ad
     * cards apart.
     */
    companion object {
        const val CAUGHT_UP_INTRO_SCREEN = 100
        const val CAUGHT_UP_CONTENT = 101
        const val CAUGHT_UP_END_SCREEN = 102
        const val CAUGHT_UP_AD = 103
    }

    /**
     * This method will set the layout.
     *
     * @param inflater : LayoutInflater
     * @param container : ViewGroup
     * @param savedInstanceState : Bundle
     * @return View
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_caught_up, container, false)
        pager = view.findViewById(R.id.pager)
        loadingProgressBar = view.findViewById(R.id.progress_bar)
        errorView = view.findViewById(R.id.error_view)
        errorDescription = view.findViewById(R.id.description)
        retry = view.findViewById(R.id.retry)
        setHasOptionsMenu(true)
        // If no frozen ids are stored, loadArticles does nothing and the loading state is never
        // shown.
        assetList = PreferencesManager.getCaughtUpFrozenAssetIds(context)
        if (SubscriptionManager.hasFeatureAccess(
                context,
                "ad_free"
            )
        ) {
            // Ad-free access, don't display ad
            loadArticles()
        } else {
            loadAd()
        }

        return view
    }

    private fun loadAd() {
        val params = AdParams.MutableBuilder(requireContext())
            .setPageType(AdUtility.PageType.HOME_FRONT)
            .setAdCount(1)
            .setCst(cst)
            .also {
                // Subscriber status and user guid are added to the request only while the fragment
                // has a context.
                context?.let { context ->
                    it.setSubscriberStatus(SubscriptionManager.getLicenseDFP(context)).setUserGuid(
                        SubscriptionManager.getAnonymousId(context)
                    )
                }
            }
            .build()

        adRequestListener = object : AdUtility.AdRequestListener {
            override fun onAdRetrieved(adPosition: String) {
                adTimeout.cancel()
                // Until now ad holds the retriever's container view; it is replaced by the first
                // child of adViewContainer and kept only if that child is an AdManagerAdView whose
                // ad size height is exactly 1, otherwise no ad card is built.
                ad = ad?.findViewById<ViewGroup>(R.id.adViewContainer)?.getChildAt(0)
                if (ad is AdManagerAdView) {
                    ad = ad as AdManagerAdView
                    if ((ad as AdManagerAdView).adSize.height == 1) {
                        ad = ad as AdManagerAdView
                    } else {
                        ad = null
                    }
                } else {
                    ad = null
                }
                loadArticles()
            }

            override fun onAdNotRetrieved(adPosition: String) {
                adTimeout.cancel()
                ad = null
                loadArticles()
            }
        }

        adInteractionListener = object : AdUtility.AdInteractionListener() {
            // Removes from the adapter's contents the entry found at adSlot, so it assumes the ad
            // card still sits at that index, then redraws the pager.
            override fun collapseAd(adCount: Int) {
                ad = null
                val list = adapter?.contents
                adapter?.contents?.run { list?.remove(adapter!!.contents[adSlot]) }
                adapter?.notifyDataSetChanged()
            }
        }

        val activity = activity as Activity
        dfpAdRetriever = DfpAdRetriever(
            activity,
            ApplicationConfiguration.getAdConfig(context),
            CAUGHT_UP_AD_POSITION,
            cst,
            params,
            adRequestListener,
            adInteractionListener,
            "CaughtUp",
            ApplicationConfiguration.getAppConfig(context).criteoConfig
        )

        // The retriever's view is kept so onAdRetrieved can later look inside it for the loaded
        // ad.
        ad = dfpAdRetriever.ad
        adTimeout.start()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the read or unread look of the visible card, for example after the user
        // returns from reading that article.
        adapter?.updateView(pager.currentItem)
    }

    /**
     * This method will load the caught up articles.
     */
    private fun loadArticles() {
        // The adapter exists only after a successful load, so this guard limits fetching to the
        // first load and to retries after an error.
        if (adapter == null) {
            pager.visibility = View.GONE
            errorView?.visibility = View.GONE
            loadingProgressBar?.visibility = View.VISIBLE
            // The listener holds the fragment weakly, so a request that finishes after the
            // fragment is gone updates nothing.
            assetList?.run { loadContentsList(true, this, cacheTime = 0, mainThreadCallback = true, includeSubassets = false, listener = CaughtUpContentRetrievalListener(this@CaughtUpFragment)) }
        }
    }

    fun setDataFeed(data: ContentFeed) {
        setData(data.contents)
    }

    /**
     * @param items will set the data for the View Pager.
     */
    fun setData(items: List<Content>) {
        pager.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        loadingProgressBar?.visibility = View.GONE

        // Copies the incoming list so the in-place sort in getCaughtUpItems does not change the
        // caller's list.
        contentItems = items.toMutableList()
        // Arguments are evaluated left to right, so ad is read after getCaughtUpItems may have set
        // it to null for short lists.
        adapter = CaughtUpPagerAdapter(context, getCaughtUpItems(contentItems), this, ad)
        pager.adapter = adapter
        val internalPageListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                //Not Implemented
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                //Not Implemented
            }

            override fun onPageSelected(position: Int) {
                AnalyticsUtility.setScreenName("caughtup")
                // Article cards refresh their own state and the next card's state, then report
                // analytics; the ad branch indexes list without the size check used here.
                if (position < list.size && list[position].viewType == CAUGHT_UP_CONTENT) {
                    list[position].content?.let {
                        updateViewState(position, it.id)
                        // The neighbouring page may already be laid out, so its read state is
                        // refreshed too.
                        updateViewState(position + 1, getContentId(position + 1))
                        trackData(it, position)
                    }
                } else if (list[position].viewType == CAUGHT_UP_AD) {
                    context?.let {
                        AnalyticsUtility.gaScreenView(it, null, null,
                            "interstitialad", null, null, cst, null)
                    }

                }
                // invalidate menu items to refresh the unread counter
                activity?.invalidateOptionsMenu()
            }
        }
        // The listener is kept in a local variable so the first page can be reported through it.
        pager.addOnPageChangeListener(internalPageListener)

        // This is to fire the first page tracking, since onPageSelected() is not called when
        // the very first page is loaded.
        pager.post { internalPageListener.onPageSelected(pager.currentItem) }

        // Marks the intro as seen, so the next build of the list leaves out the intro card.
        context?.let { PreferencesManager.setCaughtUpUserEdFrontCardSeen(it, true) }

        // invalidate menu items to refresh the unread counter
        activity?.invalidateOptionsMenu()
    }

    /**
     * This will update the state of article card.
     *
     * @param position :Int
     * @param contentId : String
     */
    fun updateViewState(position: Int, contentId: String?) {
        // Cards are looked up by a tag equal to their Int position; a page that is not laid out
        // gives null and nothing changes.
        val caughtUpView: CaughtUpView? = pager.findViewWithTag(position)
        caughtUpView?.run {
            contentId?.run {
                // Consumed articles are shown greyed; all others get the unread look.
                if (RealmDb.isConsumed(this)) {
                    updateGreyState()
                } else {
                    unReadState()
                }
            }
        }
    }

    /**
     * This method will give content id at specified position.
     *
     * @param position : Int
     * @return content id, or null if the position holds no article
     */
    fun getContentId(position: Int): String? {
        // Returns null for intro, ad and end cards and for positions past the end of the list.
        if (position < list.size && list[position].viewType == CAUGHT_UP_CONTENT) {
            list[position].content?.let {
                return it.id
            }
        }
        return null
    }

    /**
     * This will track the content data.
     *
     * @param content : Content
     * @param position : Int
     */
    fun trackData(content: Content, position: Int) {
        val id = content.id
        // The consumed state is read before trackViewedContent below, so analytics reports whether
        // the article was read before this view.
        val isConsumed = RealmDb.isConsumed(id)
        val isConsumedState =
            if (isConsumed) "caughtup|read" else "caughtup|unread"

        context?.run {
            AnalyticsUtility.trackArticle(
                content as Article,
                "",
                null,
                "caughtup",
                -1,
                "caughtup|${getAssetPosition(position)}",
                isConsumedState,
                "caughtup",
                this
            )
            ReaderProfileRepository.updateSectionsProfile(content, this)
        }
        // track the content in realm
        RealmDb.trackViewedContent(id)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.caught_up_fragment_menu, menu)

        // initializing the views of action bar
        getMenuItems(menu)
        // getMenuItems has already cached the counter views from the inflated action view, so
        // updateMenuItems can use them.
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * This method will get the menu items.
     *
     * @param menu : Menu
     */
    fun getMenuItems(menu: Menu?) {
        // initializing the views of action bar
        itemView = menu?.findItem(R.id.caught_up_count)?.actionView
        progressBar = itemView?.findViewById(R.id.progress_bar)
        counter = itemView?.findViewById(R.id.counter)
        caughtUpCheck = itemView?.findViewById(R.id.caught_up_check)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Recovers the counter views when the menu was rebuilt without onCreateOptionsMenu caching
        // them.
        if (progressBar == null || counter == null) {
            getMenuItems(menu)
        }
        updateMenuItems()
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * This method will set menu items.
     */
    fun updateMenuItems() {
        // Example: 10 articles with 3 unread show the counter "3" and a progress of 7 out of 10; 0
        // unread shows the check mark, but only when articles were loaded.
        val unreadArticlesCount: Int = getUnreadArticlesCount()
        if (unreadArticlesCount == 0) {
            if (contentItems.isNotEmpty()) caughtUpCheck?.visibility = View.VISIBLE
            counter?.visibility = View.GONE
            progressBar?.visibility = View.GONE
        } else {
            caughtUpCheck?.visibility = View.GONE
            counter?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            counter?.text = unreadArticlesCount.toString()
            progressBar?.setData(
                (contentItems.size - unreadArticlesCount).toFloat(),
                contentItems.size.toFloat()
            )
        }
    }

    /**
     * This will give the unread articles count.
     *
     * @return :Int
     */
    fun getUnreadArticlesCount(): Int {
        // Makes one RealmDb lookup per article, so each call costs a pass over contentItems.
        var unReadArticlesCount = 0
        for (item: Content in contentItems) {
            if (!RealmDb.isConsumed(item.id)) {
                unReadArticlesCount += 1
            }
        }
        return unReadArticlesCount
    }

    /**
     * ViewModel for CaughtUpPagerAdapter.
     *
     * @property content : Content
     * @property viewType : Int
     */
    class CaughtUpViewModel(
        val content: Content?, val viewType: Int
    )

    /**
     * This method will show the error view.
     *
     * @param e : Exception
     */
    private fun showErrorView(e: Exception?) {
        pager.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        loadingProgressBar?.visibility = View.GONE
        /**
         * The description text is replaced only when both an exception and a context are present;
         * otherwise the earlier text stays.
         */
        e?.let{ error ->
            context?.let {
                mContext ->
                errorDescription?.text = ErrorMessageUtility.getErrorMessageWithException(mContext, error)
            }

        }

        /**
         * The adapter is still null after a failed load, so a retry passes the guard in
         * loadArticles and fetches again.
         */
        retry?.setOnClickListener { loadArticles() }
    }

    /**
     * The callback for the caught up assets request.
     */
    private class CaughtUpContentRetrievalListener(view: CaughtUpFragment) : ContentRetrievalListener<List<Content>> {

        /**
         * The weak reference keeps a pending request from holding the fragment; once it is
         * collected, both callbacks do nothing.
         */
        private val ref: WeakReference<CaughtUpFragment> = WeakReference(view)

        override fun onResponse(data: List<Content>) {
            val caughtUpFragment = ref.get()
            caughtUpFragment?.setData(data)
        }

        override fun onError(e: Exception) {
            val caughtUpFragment = ref.get()
            caughtUpFragment?.showErrorView(e)
        }
    }

    /**
     * This method will set the Caught Up Intro Screen and End Screen also.
     *
     * @param data : MutableList<Content>
     * @return : MutableList<CaughtUpViewModel>
     */
    private fun getCaughtUpItems(data: MutableList<Content>): MutableList<CaughtUpViewModel> {
        // The same list object is reused across builds, so it is emptied before filling.
        if (list.isNotEmpty()) list.clear()
        // add caught up intro screen ahead of caught up cards
        context?.let { if (!PreferencesManager.hasCaughtUpFrontCardSeen(it)) {
            list.add(CaughtUpViewModel(null, CAUGHT_UP_INTRO_SCREEN))
            adSlot++
        } }
        // Sort only when there are unread articles
        if (getUnreadArticlesCount() > 0) {
            // false sorts before true, so unread articles come first; Collections.sort is stable,
            // so each group keeps the fetched order.
            Collections.sort(data,
                Comparator<Content> { item1, item2 ->
                    if (item1 != null && item2 != null) {
                        RealmDb.isConsumed(item1.id).compareTo(RealmDb.isConsumed(item2.id))
                    } else {
                        1
                    }
                })
        }
        // Example: 10 articles, 3 unread and no intro give adSlot 3, so the ad lands right after
        // the last unread card.
        if (getUnreadArticlesCount() < 4 && getUnreadArticlesCount() > 0) {
            adSlot = getUnreadArticlesCount()
        }
        // Fewer than 4 articles means no ad card is built and the adapter gets no ad view.
        if (contentItems.size < 4) {
            ad = null
        }

        // add caught up articles to the list
        for (item: Content in data) {
            // The check runs only before an article is added, so the ad appears at most once, and
            // never when adSlot is past the last article index.
            if(ad is AdManagerAdView && list.size == adSlot){
                list.add(CaughtUpViewModel(null, CAUGHT_UP_AD))
            }
            list.add(CaughtUpViewModel(item, CAUGHT_UP_CONTENT))
        }
        // always add caught up end screen at the end of caught up cards
        list.add(CaughtUpViewModel(null, CAUGHT_UP_END_SCREEN))
        return list
    }

    /**
     * This method will return the contents positions.
     *
     * @param position : Int
     * @return : String
     */
    fun getAssetPosition(position: Int): String {
        // An intro card at index 0 already makes the article positions one-based, e.g. position 1
        // gives "1of10"; without it position 0 is shifted to "1of10".
        return if (list[0].viewType == CAUGHT_UP_INTRO_SCREEN) {
            "${position}of${contentItems.size}"
        } else {
            "${position + 1}of${contentItems.size}"
        }
    }

    /**
     * Assumes the hosting activity implements ActivityNavigation.
     */
    override fun onTopStoriesButtonClick() {
        (activity as ActivityNavigation).navigateToTopStories()
    }
}
