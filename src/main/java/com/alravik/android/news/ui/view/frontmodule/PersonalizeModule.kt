/*
 * Builds one personalized strip of up to five articles for a front page and hides the strip when
 * nothing is left to show. Construction records which front it is in and starts a load right away.
 * The load picks a headline feed, a configured search, a recent-video search or a most-popular
 * call. The results come back through weak-reference listeners into setContent, which filters them
 * and pushes them to the PersonalizeContentView attached later by setView. Modules share companion
 * exclude sets: each module reads the ids an earlier module wrote and writes its own ids, so the
 * same article does not repeat across modules.
 */
package com.alravik.android.news.ui.view.frontmodule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ArticleImpl
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.personalization.PersonalizeModuleConfig
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.view.Front
import com.alravik.android.news.ui.view.PersonalizeContentView
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.loadMostPopular
import com.alravik.android.news.utils.personalizedModuleSearchParams
import com.alravik.android.news.utils.PreferencesManager
import java.lang.ref.WeakReference

class PersonalizeModule(
    context: Context,
    val config: PersonalizeModuleConfig,
    private val feedContentIds: Set<String>,
    val refresh: Boolean,
    var shimmer: Boolean = false,
    val navModuleName: String
): Front.FrontModule() {

    /**
     * The string constants use the same values as the ModuleType entries below.
     */
    companion object {
        const val UNKNOWN = "unknown"
        const val AD_FREE_INLINE = "adFreeInline"
        const val SPORTSPLUS_HEADLINES = "sportsplusheadlines"
        const val YOUR_TOPICS = "yourTopics"
        const val NEWS_NEAR_YOU = "newsNearYou"
        const val POPULAR_CONTENT = "popularContent"
        const val BECAUSE_YOU_READ = "becauseYouRead"

        /* Maintains a list of article ids we've rendered in Popular content so we don't repeat those across
         * multiple modules */
        var incomingExcludeIds: MutableMap<Content.ContentType, Set<String>> = mutableMapOf()
        /**
         * Written by setContent on the current front and read as incomingExcludeIds after
         * checkFrontName sees a new front name; values are replaced per content type, not merged.
         */
        var outgoingExcludeIds: MutableMap<Content.ContentType, Set<String>> = mutableMapOf()

        /**
         * Same incoming/outgoing pairing as above, but for YOUR_TOPICS modules: ids are added one
         * by one as they are kept rather than replaced per type.
         */
        var incomingTopicsExcludeIds = mutableSetOf<String>()
        var outgoingTopicsExcludeIds = mutableSetOf<String>()

        /*
         * Store the name of the current Front to know when this PersonalizeModule is rendering in a
         * different Front than the previous one. If that is the case then swap the incoming and outgoing
         * excludeIds maps
         */
        var frontName: String? = null
    }

    override fun getType(): Front.FrontModule.Type = Front.FrontModule.Type.PERSONALIZE

    private var followableTopicsConfig: FollowableTopicConfig? = null

    private var personalizeView: PersonalizeContentView? = null

    /**
     * Hard cap on kept items; setContent stops scanning once contents reaches this size.
     */
    private val maxContent = 5
    /**
     * Filled by setContent, shuffled unless cards are numbered, and handed to the view together
     * with itemTypes.
     */
    private var contents: MutableList<Content> = ArrayList()
    private var itemTypes: MutableList<Int> = ArrayList()

    private val sectionLink = config.sectionLink
    private val numberedCards = config.numberedCards
    private val moduleType = config.type
    private val contentType = config.contentType
    private val title = config.title
    private val url = config.url
    private val searchTemplate = config.searchTemplate
    private val searchParameters = config.searchParameters
    /**
     * When set, its displayName is appended to the title and setContent adds a follow-bar item
     * type.
     */
    private var topic: FollowedTopic? = config.topic
    val analyticsTag = config.analyticsTag

    /**
     * The order matters: checkFrontName must swap the shared sets before any load, because the
     * global-topics path calls setContent synchronously. The load reads properties declared above
     * this block, which are already initialized at this point.
     */
    init {
        checkFrontName()
        loadPopularContent(context, refresh, config.headlineId)
    }

    /**
     * Example: modules on front "home" write ids to the outgoing sets; the first module built for
     * "sports" moves those sets to incoming and starts empty outgoing ones. Further modules on
     * "sports" skip the swap.
     */
    private fun checkFrontName() {
        if (Companion.frontName != navModuleName) {
            // this is a PersonalizeModule rendering inside a new Front so swap maps and name
            Companion.incomingExcludeIds = Companion.outgoingExcludeIds
            Companion.outgoingExcludeIds = mutableMapOf()

            Companion.incomingTopicsExcludeIds = Companion.outgoingTopicsExcludeIds
            Companion.outgoingTopicsExcludeIds = mutableSetOf()

            Companion.frontName = navModuleName
        }
    }

    /**
     * Only YOUR_TOPICS modules react, by comparing the followed topic ids with the tagIds the last
     * search used.
     */
    override fun update(context: Context) {
        if(moduleType == ModuleType.YOUR_TOPICS){
            val followedTopics = PreferencesManager.getFollowedTopicsList(context)
            val followedTopicIds = followedTopics.map { it.id }
            val configTopics = config.searchParameters?.tagIds ?: emptyList()
            // First follow after an empty config: copy the followed ids into the search and
            // reload.
            if(followedTopicIds.isNotEmpty() && configTopics.isEmpty()){
                config.searchParameters?.tagIds = followedTopicIds
                // Cleared so the reload does not stack new item types onto the old ones.
                itemTypes.clear()
                loadPopularContent(context, refresh, config.headlineId)
            }
            else{
                // Topics present in only one of the config and followed lists are detected, so
                // following or unfollowing a topic produces a difference and a reload.
                val topicIdDiffs = configTopics.filterNot { followedTopicIds.contains(it) } +
                    followedTopicIds.filterNot { configTopics.contains(it) }
                // check if matches config, if not reload
                if(topicIdDiffs.isNotEmpty() || (followedTopicIds.isEmpty() && configTopics.isNotEmpty())){
                    config.searchParameters?.tagIds = followedTopicIds
                    itemTypes.clear()
                    loadPopularContent(context, refresh, config.headlineId)
                }
            }
        }

    }

    /**
     * Returns null until setView has attached a PersonalizeContentView; the container is not used.
     */
    override fun getView(container: ViewGroup): View? {
        return personalizeView
    }

    /**
     * Views of any other type are ignored, so the module keeps no view and later results are not
     * shown.
     */
    fun setView(view: View, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
        if(view is PersonalizeContentView) {
            personalizeView = view
            view.setTitle(title)
            if (moduleType == ModuleType.YOUR_TOPICS) {
                view.setViewAll(sectionNewsListClickListener)
            }
            view.setAnalyticsTag(analyticsTag)
            // Shows any content that arrived before the view was attached.
            updateViewContents()
        }
    }

    /**
     * Forwards feed results as an array through the weak reference; when the reference is cleared,
     * the result is dropped.
     */
    private class PersonalizeContentFeedRetrievalListener(val module: PersonalizeModule): ContentRetrievalListener<ContentFeed> {
        private val ref: WeakReference<PersonalizeModule> = WeakReference(module)

        override fun onError(e: Exception) {
            ref.get()?.onError()
        }

        override fun onResponse(data: ContentFeed) {
            ref.get()?.setContent(data.contents.toTypedArray())
        }
    }

    private class PersonalizeContentRetrievalListener(module: PersonalizeModule): ContentRetrievalListener<Array<Content>> {
        private val ref: WeakReference<PersonalizeModule> = WeakReference(module)

        override fun onError(e: Exception) {
            ref.get()?.onError()
        }

        override fun onResponse(data: Array<Content>) {
            ref.get()?.setContent(data)
        }
    }

    /**
     * forceRefresh only sets the cache policy for the headline and search branches; the
     * most-popular call always prefers fresh data.
     */
    private fun loadPopularContent(context: Context, forceRefresh: Boolean, headlineId: String) {
        val cachePolicy = if (forceRefresh) ContentRetriever.CachePolicy.REFRESH else ContentRetriever.CachePolicy.PREFER_FRESH

        if (headlineId != "") {
            // headline search
            val debugging = ApiEnvironmentManager.isProduction(context)
            // A headline id "top" becomes "top_mobile".
            val canonicalUrl = "${headlineId}_mobile"

            loadFront(
                debugging,
                canonicalUrl,
                PersonalizeContentFeedRetrievalListener(this),
                null,
                cachePolicy,
                300000, // five minutes in milliseconds
                null)
        } else if (searchTemplate != null && searchParameters != null) {
            // custom search
            if (ApplicationConfiguration.getAppConfig(context).contentApiFeatures.excludeAssetIds) {
                // Only replaces a list that already exists in the config, with the union of ids
                // already in the feed and ids RealmDb reports as viewed, duplicates removed.
                if (searchParameters.excludedAssets != null) {
                    val viewedIds = RealmDb.viewedContentIdStrings()
                    searchParameters.excludedAssets = (feedContentIds + viewedIds).distinct()
                }
            }

            // Despite its name, this is true when the user follows no topics.
            val followedTopics =  PreferencesManager.getFollowedTopicsList(context).isEmpty()
            val globalTopics = ActivityNavigation.topicsContentList.isNotEmpty()
            // With no followed topics, the suggested-topics placeholder wins; otherwise an already
            // loaded topicsContentList is used, skipping the network.
            if(moduleType == ModuleType.YOUR_TOPICS && (followedTopics || globalTopics)) {
                if(followedTopics){
                    contents.clear()
                    // One empty article with item type 3 lets the view render suggested topics;
                    // passing true bypasses the empty-contents hide.
                    contents.add(ArticleImpl()) // add empty article to display suggested topics
                    itemTypes.add(3) // suggested topics item
                    updateViewContents(true) // don't require any items
                }
                else if(globalTopics) {
                    // Runs synchronously and goes through the same filtering as network results.
                    setContent(ActivityNavigation.topicsContentList.toTypedArray())
                }
            } else {
                loadAssetSearch(
                    ApiEnvironmentManager.isProduction(context),
                    defaultSiteCode,
                    searchTemplate,
                    searchParameters,
                    cachePolicy,
                    listener = PersonalizeContentRetrievalListener(this))
            }
        } else {
            // Without a headline or a custom search: videos come from a site-wide search for 20
            // items no older than two days; other types come from most popular.
            if (contentType == Content.ContentType.VIDEO) {
                val searchParams = SearchParameters(
                    contentTypes = listOf(Content.ContentType.VIDEO.canonicalName),
                    size = 20,
                    siteCodes = listOf(determineSiteCode(defaultSiteCode)),
                    noOlderThan = "2d")

                loadAssetSearch(
                    ApiEnvironmentManager.isProduction(context),
                    defaultSiteCode,
                    "asset_by_ssts",
                    searchParams,
                    cachePolicy,
                    listener = PersonalizeContentRetrievalListener(this))
            } else {
                // most popular call
                loadMostPopular(
                    ApiEnvironmentManager.isProduction(context),
                    PersonalizeContentFeedRetrievalListener(this),
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    5 * 60 * 1000, // five minutes in milliseconds
                    defaultSiteCode,
                    personalizedModuleSearchParams(defaultSiteCode, contentType))
            }
        }
    }

    /**
     * suggestedTopics forces display even with nothing kept. Otherwise empty contents hide the
     * module unless shimmer is on, in which case the current layout stays.
     */
    private fun updateViewContents(suggestedTopics: Boolean = false) {
        if (personalizeView != null) {
            if(contents.isEmpty() && !suggestedTopics){
                if(!this.shimmer) hideLayout() // wait for shimmer layout
            } else {
                with(personalizeView!!) {
                    // Restores the height that hideLayout may have set to zero.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    showContents(contents, itemTypes, topic,true, numberedCards = config.numberedCards, sectionLink = config.sectionLink)
                    if (topic == null) {
                        setTitle(this@PersonalizeModule.title)
                    } else {
                        // For example, "Latest" with topic "Soccer" shows "Latest Soccer".
                        setTitle(this@PersonalizeModule.title + " " + topic?.displayName)
                    }
                    followableTopicsConfig?.let{ setFollowableTopic(it) }
                    requestLayout()
                }
            }
        }
    }

    /**
     * Collapses the view to zero height and clears the title; updateViewContents undoes this when
     * content arrives.
     */
    private fun hideLayout(){
        if (personalizeView != null ) {
            with(personalizeView!!) {
                setTitle("") // hide title if no contents
                layoutParams.height = 0 // hide layout
                requestLayout()
            }
        }
    }

    /**
     * The exclude set depends on the type: POPULAR_CONTENT reads incoming ids for its content
     * type, YOUR_TOPICS reads incoming topic ids, and other types exclude nothing beyond the feed
     * and viewed checks.
     */
    private fun setContent(data: Array<Content>) {
        val excludes = if (moduleType == ModuleType.POPULAR_CONTENT) {
            incomingExcludeIds[contentType] ?: emptySet<String>()
        } else if (moduleType == ModuleType.YOUR_TOPICS){
            incomingTopicsExcludeIds
        } else {
            emptySet<String>()
        }

        contents.clear()
        for (content in data) {
            // Example: 8 results, 2 already in the feed and 1 viewed; the first 5 of the remaining
            // 5 are kept and the loop ends at the cap.
            if (!feedContentIds.contains(content.id) && !RealmDb.isViewed(content.id) && !excludes.contains(content.id)) {
                contents.add(content)
                itemTypes.add(0) // personalized content item
                if (moduleType == ModuleType.YOUR_TOPICS) {
                    // Recorded so a YOUR_TOPICS module on the next front can skip these ids.
                    outgoingTopicsExcludeIds.add(content.id)
                }
                if (contents.size == maxContent) {
                    break
                }
            }
        }

        // Adds a trailing bar item type: 1 for a topic follow bar, 2 for the asset_recent_by_site
        // search. Otherwise, POPULAR_CONTENT stores the kept ids as this content type's outgoing
        // excludes.
        if (contents.isNotEmpty()) {
            // add section bar
            if(topic != null){
                // topic have a list follow bar
                itemTypes.add(1)
            } else if (searchTemplate == "asset_recent_by_site"){
                // site specific going with section bar
                itemTypes.add(2)
            } else {
                // most popular have no section bar
                if (moduleType == ModuleType.POPULAR_CONTENT) {
                    // add article ids to the excludeIds map
                    outgoingExcludeIds.put(contentType, contents.map { it.id }.toSet())
                }
            }

            // randomize list
            if (!config.numberedCards){
                // The shuffle happens after the ids are recorded, so order does not affect
                // exclusion.
                contents.shuffle()
            }
            this.updateViewContents()
        } else {
            contents.clear()
            hideLayout() // hide empty modules
        }
    }

    /**
     * A failed load hides the module only when nothing was shown before, so a failed refresh keeps
     * earlier content.
     */
    private fun onError() {
        if (contents.isEmpty()){
            hideLayout()
        }
    }

    fun setFollowableTopicsConfig(config: FollowableTopicConfig?){
        followableTopicsConfig = config
    }

    /**
     * Maps config strings to module kinds; the match is exact and case-sensitive.
     */
    enum class ModuleType(val type: String) {

        UNKNOWN("unknown"),
        AD_FREE_INLINE("adFreeInline"),
        SPORTSPLUS_HEADLINES("sportsplusheadlines"),
        YOUR_TOPICS("yourTopics"),
        NEWS_NEAR_YOU("newsNearYou"),
        POPULAR_CONTENT("popularContent"),
        BECAUSE_YOU_READ("becauseYouRead");

        companion object {
            @JvmStatic
            fun fromString(type: String): ModuleType {
                // "popularContent" gives POPULAR_CONTENT, while "PopularContent" or any unlisted
                // string falls back to UNKNOWN.
                return ModuleType.values().firstOrNull { it.type == type } ?: UNKNOWN
            }
        }
    }
}
