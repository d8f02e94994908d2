/*
 * Shows articles for the user's followed topics, or a featured-topics variant chosen by an
 * argument, in a grid with swipe-to-refresh plus progress, empty and error states.
 * MyTopicsPresenter receives this fragment through setView and is asked for data through
 * updateTopics, while the show methods switch which state is visible. Loaded lists are also stored
 * in static fields on ActivityNavigation, so a rebuilt view can show them without a new request. A
 * serialized list of followed topics is saved on pause and compared on resume, and a mismatch
 * triggers a reload. A "new stories" button can appear on start and is removed when tapped, on an
 * upward scroll, or after 12 seconds.
 */
package com.alravik.android.news.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.adapter.TopicsContentAdapter
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.activity.ActivitySuggestedTopics
import com.alravik.android.news.ui.presenters.MyTopicsPresenter
import com.alravik.android.news.ui.view.ToolTip.SimpleTooltip
import com.alravik.android.news.ui.view.Front.VerticalSpaceItemDecoration
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager

import kotlin.jvm.JvmStatic

class MyTopicsPagerFragment : SimpleNewsListFragment() {
    override val newsListClickListener = TopicArticlesClickListener()

    /**
     * Used as the analytics front name and passed along when an article is opened.
     */
    override val analyticsFrontName = "mytopics"
    lateinit var outerFrame: LinearLayout
    @JvmField
    var featuredTopicsConfig: FeaturedTopicsConfig? = null
    lateinit var emptyView: LinearLayout
    lateinit var suggestedLink: UnderlineTagTextView
    lateinit var suggestedLinkLayout: LinearLayout
    lateinit var emptyDescription: TextView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var errorView: LinearLayout
    lateinit var retry: Button
    lateinit var errorDescription: TextView
    /**
     * The three flags below come from the arguments in onCreate and are cleared once they have
     * been acted on.
     */
    var forceRefresh = false
    var newContentAvailable = false
    var isFeaturedTopicsPage = false
    private var newStoriesButton: View? = null
    lateinit var progressBar: ProgressBar
    private var manageItemView: View? = null
    /**
     * Holds the list currently shown, and is reset to an empty list by showEmptyView.
     */
    private var topicsContent: List<Content> = ArrayList()
    /**
     * Milliseconds before the new-stories button hides itself.
     */
    private val NEW_STORIES_DISMISS_TIME = 12000
    /**
     * A dy below this means the list moved toward its top by more than 30 pixels in one scroll
     * callback.
     */
    private val REVERSE_SCROLL_SLOP = -30
    lateinit var emptyImage: ImageView
    private var tooltip: SimpleTooltip? = null
    lateinit var config: FeaturedTopicsConfig

    companion object {
        @JvmStatic
        fun newInstance(isFeaturedTopicsPage: Boolean, refresh: Boolean, newContent: Boolean): MyTopicsPagerFragment {
            val fragment = MyTopicsPagerFragment()
            val args = Bundle()
            args.putBoolean("FORCE_REFRESH", refresh)
            args.putBoolean("NEW_TOPIC_CONTENT", newContent)
            args.putBoolean("IS_FEATURED_TOPICS_PAGE", isFeaturedTopicsPage)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both view hooks run createView, so a view reused from before also gets its listeners and
     * presenter binding again.
     */
    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {

        val views = inflater.inflate(R.layout.my_topics_view, container, false)
        createView(views)
        return views
    }
    public override fun instantiateFromOldView(viewResult: View) {
        createView(viewResult)

    }

    fun createView(v: View) {
        recyclerView = v.findViewById(R.id.topics_rv)
        outerFrame = v.findViewById(R.id.my_topics_front)
        recyclerView = v.findViewById(R.id.topics_rv)
        progressBar = v.findViewById(R.id.progress_bar)
        swipeRefreshLayout = v.findViewById(R.id.swipe_container)
        emptyView = v.findViewById(R.id.empty_view)
        errorView = v.findViewById(R.id.error_view)
        errorDescription = v.findViewById(R.id.error_description)
        suggestedLink = v.findViewById(R.id.suggested_link)
        suggestedLinkLayout = v.findViewById(R.id.suggested_link_layout)
        retry = v.findViewById(R.id.retry)
        emptyImage = v.findViewById(R.id.empty_image)
        emptyDescription = v.findViewById(R.id.description)
        // The number of columns comes from a resource, so it can differ by device configuration.
        recyclerView.layoutManager = GridLayoutManager(
                context, resources.getInteger(R.integer.numberOfFrontCols))
        recyclerView.addItemDecoration(
                 VerticalSpaceItemDecoration(
                        resources.getDimensionPixelOffset(R.dimen.card_spacing)))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView,
                                    dx: Int, dy: Int) {
                if (dy < REVERSE_SCROLL_SLOP) {
                    hideNewStoriesButton()
                }
            }
        })
        suggestedLink.setOnClickListener {
            context?.let {
                it.startActivity(ActivitySuggestedTopics.getLaunchIntent(it))
            }
        }
        // Retry asks for the same kind of update as the first load when no cached content exists.
        retry.setOnClickListener { presenter.updateTopics(false, true) }
        swipeRefreshLayout.setOnRefreshListener(presenter)
        presenter.setView(this)

        // Each page reads its own static cache, so the featured page and the followed-topics page
        // never share a list.
        if (isFeaturedTopicsPage) {
            topicsContent = ActivityNavigation.featuredTopicsContent
        } else {
            topicsContent = ActivityNavigation.topicsContentList
        }
        // Cached content is shown at once without a request, and only an empty cache triggers
        // updateTopics.
        if (topicsContent.isNotEmpty()) {
            setTopicsContent(topicsContent)
            setTopicsData()
        } else {
            presenter.updateTopics(false, true)
        }
        // Clears the flag that onStart checks, because this runs from onCreateView, which comes
        // before onStart.
        newContentAvailable = false
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.topics_rv)
    }

    override var frontAdapter: TopicsContentAdapter? = null
    internal var presenter = MyTopicsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only the first entry of featuredTopicsConfigs is used, and the field stays null when the
        // list is null or empty.
        if (!ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig.featuredTopicsConfigs.isNullOrEmpty()) {
            featuredTopicsConfig = ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig.featuredTopicsConfigs.get(0) as FeaturedTopicsConfig?
        }
        // The arguments must be read before super.onCreate, so the flags are already set when the
        // superclass runs.
        arguments?.let {
            forceRefresh = it.getBoolean("FORCE_REFRESH")
            newContentAvailable = it.getBoolean("NEW_TOPIC_CONTENT")
            isFeaturedTopicsPage = it.getBoolean("IS_FEATURED_TOPICS_PAGE")
        }
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val views = inflater.inflate(R.layout.my_topics_view, container, false)
        createView(views)

        return views
    }

    override fun onStart() {
        super.onStart()
        // A forced refresh wins over the new-content flag, and both flags are cleared so this runs
        // once per request.
        if (forceRefresh) {
            presenter.updateTopics(false, true)
            forceRefresh = false
            newContentAvailable = false
        } else if (newContentAvailable) {
            showNewStoriesButton()
            newContentAvailable = false
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.invalidateOptionsMenu()
        // This holds the serialized followed topics saved in onPause. Null means nothing has been
        // saved yet, so nothing happens. An empty value always reloads. Any other value reloads
        // only when it differs from the topics now stored in preferences.
        val activityNavTopics = ActivityNavigation.topics
        if (activityNavTopics != null) {
            if (activityNavTopics.isEmpty()) {
                refreshContent(false)
            } else if (activityNavTopics != FollowedTopic.serializeFollowedTopicList(PreferencesManager.getFollowedTopicsList(context))) {
                hideNewStoriesButton()
                newContentAvailable = false
                refreshContent(false)
            }
        }
    }

    override fun onPause() {
        // Saves the followed topics as they are now, so onResume can tell whether they changed
        // while the fragment was in the background.
        ActivityNavigation.topics = FollowedTopic.serializeFollowedTopicList(PreferencesManager.getFollowedTopicsList(
                context))
        super.onPause()
    }

    override fun onDestroyView() {
        // Cancels any presenter request still in flight before the view hierarchy is torn down.
        presenter.cancelRequest()
        super.onDestroyView()
    }

    fun showNewStoriesButton() {
        // Only one button exists at a time, and a button already on screen makes this call do
        // nothing.
        if (newStoriesButton == null && context != null) {
            newStoriesButton = LayoutInflater.from(context).inflate(
                    R.layout.new_stories_button, outerFrame, false)
            newStoriesButton?.findViewById<View>(R.id.new_stories_button)?.setOnClickListener {
                AnalyticsUtility.trackGenericEvent(
                        "mytopics|newcontentbubble", context)
                hideNewStoriesButton()
                presenter.updateTopics(false, true)
            }
            newStoriesButton?.animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top)
            outerFrame.addView(newStoriesButton)
            // Auto-dismiss is scheduled on the view's handler. When the fragment has no view, the
            // handler is null and no timer is set.
            handler?.postDelayed({ hideNewStoriesButton() }, NEW_STORIES_DISMISS_TIME.toLong())
        }
    }

    fun hideNewStoriesButton() {
        if (newStoriesButton != null) {
            if (context != null) {
                // The fade animation is skipped when the fragment is detached, but the button is
                // still removed and the field nulled, so a later show can inflate a new one.
                newStoriesButton!!.animation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
            }
            outerFrame.removeView(newStoriesButton)
            newStoriesButton = null
        }
    }

    val handler: Handler?
        get() {
            // Null whenever the fragment has no view.
            return view?.handler
        }

    fun refreshContent(keepScrollPosition: Boolean) {
        newContentAvailable = false
        hideNewStoriesButton()
        // Unlike the retry and first-load paths, this passes false as the second argument and
        // forwards whether the scroll position should be kept.
        presenter.updateTopics(keepScrollPosition, false)
    }

    fun setTopicsData() {
        // An empty list shows the empty state instead of building an adapter.
        if (topicsContent.isNotEmpty()) {
            setTopicsData(topicsContent)
        } else {
            showEmptyView()
        }
    }

    fun setTopicsData(data: List<Content>) {
        // Does nothing while detached. Each call records the visit time and builds a new adapter,
        // replacing the old one. The cast throws if this fragment does not implement
        // IconStatusUpdateRegistrationListener.
        context?.let {
            PreferencesManager.setMostRecentTopicsVisitTime(it)
            frontAdapter = TopicsContentAdapter(it, data, newsListClickListener, this as IconStatusUpdateRegistrationListener, false, true)
            recyclerView.adapter = frontAdapter
        }
    }

    /**
     * Updates both the instance list and the matching static cache, so createView can reuse the
     * data later.
     */
    fun setTopicsContent(contentList: List<Content>) {
        topicsContent = contentList
        if (isFeaturedTopicsPage) {
            ActivityNavigation.featuredTopicsContent = contentList
        } else {
            ActivityNavigation.topicsContentList = contentList
        }
        super.cstOriginatingSection = "mytopics"
    }

    fun showEmptyView() {
        progressBar.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.GONE
        suggestedLinkLayout.visibility = View.VISIBLE
        emptyImage.visibility = View.VISIBLE
        // The followed-topics page uses fixed string resources. The featured page takes its
        // message, link label and launch tag from featuredTopicsConfig, which can be null.
        if (!isFeaturedTopicsPage) {
            context?.let {
                emptyDescription.text = it.resources.getString(R.string.empty_description)
            }
            context?.let {
                suggestedLink.text = it.resources.getString(R.string.short_suggested_topics_link)
            }
            // Replaces the listener set in createView so that the tap also sends the
            // suggested-topics analytics event.
            suggestedLink.setOnClickListener {
                context?.let {
                    AnalyticsUtility.gaSuggestedTopics(it)
                    it.startActivity(ActivitySuggestedTopics.getLaunchIntent(it))
                }
            }
        } else {
            context?.let {
                emptyDescription.text = featuredTopicsConfig?.featuredTopicsMessage
            }
            context?.let {
                suggestedLink.text = "See Suggested " + (featuredTopicsConfig?.getFeaturedTopicsTitle() ?: null)
            }
            suggestedLink.setOnClickListener {
                context?.let {
                    // The featured variant opens the suggested-topics screen with the extra
                    // arguments 2 and the featured tag.
                    val launchIntent = ActivitySuggestedTopics.getLaunchIntent(it,
                            2, featuredTopicsConfig?.featuredTopicsTag)
                    it.startActivity(launchIntent)
                }
            }
        }
        // Clearing the list means a later setTopicsData() call shows this empty state again until
        // setTopicsContent supplies new data.
        topicsContent = ArrayList()
    }

    fun showTopics() {
        progressBar.visibility = View.GONE
        emptyView.visibility = View.GONE
        errorView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.VISIBLE
        // Stops the swipe spinner, since this is the state reached once content is ready.
        swipeRefreshLayout.isRefreshing = false
        // The tooltip is posted 100 ms later and only while the coach mark has not been seen.
        // Inside, it is also skipped when follow-topics is disabled or there is no anchor view.
        if (!PreferencesManager.hasCoachMarkManageSeen(context)) {
            Handler().postDelayed({ showManageTopicsToolTip() }, 100)
        }
        // Goes through the no-argument overload, so an empty topicsContent still ends in the empty
        // view.
        setTopicsData()
    }

    fun showErrorView(error: String, isRetry: Boolean) {
        progressBar.visibility = View.GONE
        emptyView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorDescription.text = error
        recyclerView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.GONE
        // The retry button is shown only when the caller says a retry makes sense.
        if (isRetry) {
            retry.visibility = View.VISIBLE
        } else {
            retry.visibility = View.GONE
        }
    }

    fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.GONE
        emptyView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    private fun showManageTopicsToolTip() {
        if (ApplicationConfiguration.getAppConfig(context).isFollowTopicsEnabled()) {
            if (context != null &&  manageItemView != null) {
                // The coach mark is marked as seen before the tooltip shows, so it appears at most
                // once.
                PreferencesManager.setCoachMarkManageSeen(context, true)
                tooltip = SimpleTooltip.Builder(context).anchorView(manageItemView).text(
                        R.string.cm_manage_description).gravity(Gravity.BOTTOM).build()
                tooltip!!.show()
            }
        }
    }

    fun clearToolTip() {
        // Dismisses the tooltip but keeps the reference, so calling this again dismisses the same
        // tooltip again.
        if (tooltip != null) {
            tooltip!!.dismiss()
        }
    }
    inner class TopicArticlesClickListener : SimpleNewsListClickListener() {
        /**
         * Opens the article on its own screen by id, with the type argument not used, and tags the
         * launch with this front's analytics name.
         */
        override fun launchArticle(article: Article, type: SectionType?) {
            context?.let {
                val intent = ActivityStandaloneNews.getTopicArticleLaunchIntent(it, article.id,
                        analyticsFrontName)
                it.startActivity(intent)
            }
        }
    }
}
