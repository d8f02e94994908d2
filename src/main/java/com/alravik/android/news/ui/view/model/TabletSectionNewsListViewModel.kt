/*
 * Builds the ordered list of items that a tablet section front renders. It turns the remote
 * layout's grouping configs into story groupings, section blocks, ads, widgets and an optional
 * leading big-story block. The list is assembled once in the init block: a single content queue is
 * drained top down, as each standard grouping's GroupingViewModel pulls one story per content
 * module. Running counters on the model number ads and content positions across groupings.
 * Groupings that cannot be filled are shrunk to a smaller layout or skipped. Later position
 * lookups scan the finished list by view type or item class to find deep-link targets, the branded
 * tile, the paramount ad and similar slots.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.adapter.SectionNewsListViewModel
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.FrontGroupingConfig
import com.alravik.android.news.entities.FrontModuleConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.personalization.isAdFreeInlineModuleActive
import com.alravik.android.news.staticvalues.FrontLayout
import com.alravik.android.news.ui.presenters.SectionNewsListPresenter
import com.alravik.android.news.ui.view.EnhancedFeedbackViewModel
import com.alravik.android.news.ui.view.Front
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.news.utils.getFeaturedTopicConfig
import com.alravik.android.news.utils.supports
import com.alravik.android.news.utils.UtilNews
import com.alravik.android.subscriptions.SubscriptionManager
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Queue

/**
 * Constructor arguments go straight to the parent, and the item list is then built by the init
 * block further down. That block relies on adCount and contentCount already holding 0, because
 * Kotlin runs property initializers and init blocks in declaration order. Those property
 * declarations must therefore stay above that init block.
 */
class TabletSectionNewsListViewModel(
    context: Context,
    contentFeed: ContentFeed,
    navModule: NavModule,
    navModuleContentLoader: NavModuleContentLoader
) : SectionNewsListViewModel(context, contentFeed, navModule, navModuleContentLoader) {

    /**
     * Assigned only in the init block from assembleNewsListItems. Every position lookup below
     * returns an index into this list, or -1 when no item matches.
     */
    override val newsListItems: MutableList<NewsListViewModel.NewsListItem>

    /**
     * Every value is negative and distinct. Lookups below find items by comparing these ints, so a
     * new constant must not reuse an existing value.
     */
    class ViewTypes {
        companion object {
            const val VIEW_TYPE_NONE = -1
            const val VIEW_TYPE_GROUPING = -2
            const val VIEW_TYPE_NEWSLETTER = -6
            const val VIEW_TYPE_DAY_GALLERY = -7
            const val VIEW_TYPE_FOOTER = -8
            const val VIEW_TYPE_HEADER_EDITORS_PICKS = -4
            const val VIEW_TYPE_HEADER_LOCAL = -5
            const val VIEW_TYPE_LOCAL = -9
            const val VIEW_TYPE_LOCAL_PROMO = -10
            const val VIEW_TYPE_LOCAL_ERROR = -11
            const val VIEW_TYPE_POPULAR = -13
            const val VIEW_TYPE_EDITORS = -14
            const val VIEW_TYPE_OEMBED = -15
            const val VIEW_TYPE_AD_PARAMOUNT = -16
            const val VIEW_TYPE_AD_FREE_INLINE = -17
            const val VIEW_TYPE_ENHANCED_FEEDBACK_INLINE = -18
            const val VIEW_TYPE_LOAD_MORE = -19
            const val VIEW_TYPE_LOAD_MORE_GROUP = -20
            const val VIEW_TYPE_LOCAL_FOOTER = -12
            const val VIEW_TYPE_HEADER_MORE_STORIES = -21
            const val VIEW_TYPE_TOPICS = -22

            const val VIEW_TYPE_HEADER_TOP_STORIES = -23
            const val VIEW_TYPE_BIG_STORY_HEADLINE = -24
            const val VIEW_TYPE_BIG_STORY_GROUPING = -25
            const val VIEW_TYPE_CONTINUOUS_LOAD_MORE = -26
            const val VIEW_TYPE_BIG_STORY_GROUPING_SINGLE = -27

            const val VIEW_TYPE_PIANO = -28
            const val VIEW_TYPE_PREMIUM_CONTINUOUS_LOAD_MORE = -29
        }
    }

    /**
     * Everything is captured at construction: the init block pulls stories from the queue it is
     * given and advances the model's counters. Creating groupings in list order is what makes
     * content and ad numbering run top to bottom.
     */
    class GroupingViewModel(
        val layoutId: Int,
        val frontModuleConfigList: List<FrontModuleConfig>,
        contentQueue: Queue<Content>,
        contentFeed: ContentFeed,
        model: TabletSectionNewsListViewModel,
        sectionTypeParam: SectionType? = null
    ) {
        /**
         * Keyed by the module's index in frontModuleConfigList. Only indices of content-type
         * modules that received a story are present, so modules such as AD leave gaps.
         */
        var content: MutableMap<Int, Content> = HashMap()
        /**
         * Same keys as content; each value is the model-wide running content position. Example: a
         * first grouping with three content modules gets 0, 1 and 2, and the next grouping starts
         * at 3.
         */
        var contentCount: MutableMap<Int, Int> = HashMap()
        /**
         * Same keys as content; the value comes from FrontUtilities.isPromotedToGloss for that
         * module's story.
         */
        var promotedToGloss: MutableMap<Int, Boolean> = HashMap()
        val frontHeadlines: Map<String, String>
        val promoImages: Map<String, Image>
        val cst: String?
        val ssts: String?
        val scoresLeague: String?
        val sectionUrl: String?
        val adCount: Int
        /**
         * Null on ordinary fronts unless getSectionType matched a popular or local front. LOCAL or
         * EDITORSPICKS is passed for groupings built from secondary feeds.
         */
        var sectionType: SectionType? = null
        /**
         * Cleared whenever setNewContentQueue supplies a new queue.
         */
        var modules: MutableList<Front.FrontModule> = ArrayList()
        val brandLogoUrl: String?
        val usePopularLayout: Boolean
        val requestBrandedContent: Boolean

        /**
         * Reads cst, navModule and frontConfig from the owning model, so groupings should only be
         * created while that model builds its list.
         */
        init {
            this.sectionType = sectionTypeParam
            getContentFromQueue(contentQueue, model)
            frontHeadlines = contentFeed.contentsFrontHeadlines
            promoImages = contentFeed.contentsPromoImages
            cst = model.cst
            ssts = contentFeed.ssts
            sectionUrl = model.navModule.url
            scoresLeague = model.frontConfig?.scoresLeague
            // A grouping with an AD module takes the model's current count and then bumps it, so
            // the first such grouping gets 0 and the second gets 1. Groupings without an AD module
            // also get 0 and leave the counter unchanged.
            adCount = if (containsAd()) {
                val adCount = model.adCount
                // keep track of the number of ads across groupings
                model.adCount++
                adCount
            } else {
                0
            }
            brandLogoUrl = contentFeed.logoUrl
            usePopularLayout = FrontUtilities.isPopularFront(model.navModule)
            // Requires the branded tile to be enabled and the user to lack the ad_free feature.
            requestBrandedContent = AdUtility.isBcTileEnabled(model.context) && !SubscriptionManager.hasFeatureAccess(model.context, "ad_free")
        }

        /**
         * Walks the modules in order and gives each content-type module the next story. The return
         * inside forEachIndexed leaves the whole function once the queue is empty, so later
         * modules get no story and do not advance model.contentCount. Example: modules [HERO, AD,
         * STANDARD] with one queued story fill only index 0.
         */
        private fun getContentFromQueue(
            contentQueue: Queue<Content>,
            model: TabletSectionNewsListViewModel
        ) {
            frontModuleConfigList.forEachIndexed { i, moduleConfig ->
                when (moduleConfig.type) {
                    FrontElementType.HERO, FrontElementType.GLOSSY_SQUARE, FrontElementType.GLOSSY, FrontElementType.STANDARD, FrontElementType.POPULAR, FrontElementType.TALL, FrontElementType.BRANDED_CONTENT, FrontElementType.BIG_STORY_MODULE -> {
                        val nextContent = contentQueue.poll() ?: return

                        content[i] = nextContent
                        contentCount[i] = model.contentCount
                        model.contentCount++

                        promotedToGloss[i] = FrontUtilities.isPromotedToGloss(model.frontConfig, content[i], true)
                    }
                    else -> {}
                }
            }
        }

        /**
         * Refills the grouping from another queue. The content maps are not cleared, so entries
         * are overwritten by module index, and any index the new queue cannot reach keeps its
         * earlier story.
         */
        fun setNewContentQueue(
            contentQueue: Queue<Content>,
            model: TabletSectionNewsListViewModel
        ) {
            modules.clear()
            getContentFromQueue(contentQueue, model)
        }

        /**
         * True as soon as any assigned story is a VIDEO or VRVIDEO; false when no story was
         * assigned.
         */
        fun containsVideo(): Boolean {
            for (contentItem in content.values) {
                if (contentItem.contentType === Content.ContentType.VIDEO || contentItem.contentType === Content.ContentType.VRVIDEO) {
                    return true
                }
            }
            return false
        }

        /**
         * Decides whether this grouping consumes an ad number from the model.
         */
        private fun containsAd(): Boolean {
            return frontModuleConfigList.any { it.type === FrontElementType.AD }
        }
    }

    /**
     * List item that carries a built grouping; containsVideo and getBrandedContentTilePosition
     * look for this class.
     */
    class GroupingNewsListItem(
        viewType: Int,
        val groupingViewModel: GroupingViewModel
    ) : NewsListItem(viewType)

    /**
     * Holds the stories for a load-more grouping; assembleNewsListItems never creates one.
     */
    data class LoadMoreGroupingViewModel(val contentList: List<Content>)

    /**
     * Always uses VIEW_TYPE_LOAD_MORE_GROUP and carries its own ad number.
     */
    data class LoadMoreNewsListItem(
        val loadMoreGroupingViewModel: LoadMoreGroupingViewModel,
        val adCount: Int
    ) : NewsListItem(ViewTypes.VIEW_TYPE_LOAD_MORE_GROUP)

    /**
     * Carries the whole big-story collection, with headlines and promo images, to a single list
     * item.
     */
    class BigStoryNewsListItem(
        viewType: Int,
        val bigStoryCollection: List<Content>,
        val frontHeadlines: Map<String, String>,
        val promoImages: Map<String, Image>
    ) : NewsListItem(viewType)

    /**
     * Index of the first grouping whose module list, after any truncation, still contains a
     * BRANDED_CONTENT module; -1 if none does.
     */
    override fun getBrandedContentTilePosition(): Int =
        newsListItems.indexOfFirst { listItem ->
            listItem is GroupingNewsListItem &&
                listItem.groupingViewModel.frontModuleConfigList.any {
                    it.type == FrontElementType.BRANDED_CONTENT
                }
        }

    /**
     * Produces the list in config order: standard groupings drain the main queue, section
     * groupings read secondary feeds, and other types become ads, widgets or plain items. The
     * footer is appended next, and the big-story block is placed in front last. Called once from
     * init, so it must not depend on state set after that block.
     */
    fun assembleNewsListItems(
        contentFeed: ContentFeed,
        navModuleContentLoader: NavModuleContentLoader
    ): MutableList<NewsListItem> {
        val newsListItems: MutableList<NewsListItem> = ArrayList()
        // True when the front config places a branded tile anywhere; the flag is passed to every
        // createContentQueue call below.
        val requestBrandedContent = FrontUtilities.getBrandedContentTilePosition(this.frontConfig) != -1

        // do all the content assignment up front to ensure the sequencing is top down
        val contentQueue =
            FrontUtilities.createContentQueue(contentFeed.contents, context, requestBrandedContent)
        // Popular fronts always use the POPULAR layout and ignore the feed's own layout.
        val frontLayoutType = if (FrontUtilities.isPopularFront(navModule)) {
            FrontLayout.FrontLayoutType.POPULAR
        } else {
            FrontUtilities.getTemplateVariationType(context, contentFeed.layout)
        }
        // With no front config or no matching layout, the grouping list is empty, so only the
        // footer and big-story items can appear.
        val layoutConfig = this.frontConfig?.getLayoutConfig(frontLayoutType.nameInRemoteConfig)
        val groupingConfigList = layoutConfig?.groupingConfigs ?: ArrayList()

        // A copy of the front's module configs. The OEMBED and TOPICS branches remove the entry
        // they place, so each such config is used at most once and a later grouping of the same
        // kind takes the next one. Null without a front config, which disables both branches.
        val configurationModuleConfigList: MutableList<FrontModuleConfig>? =
            this.frontConfig?.let { LinkedList(it.moduleConfigs) }

        for (config in groupingConfigList) {
            // Day gallery groupings are dropped when the front config has no gallery tags.
            if (config.type === FrontElementType.DAY_GALLERY && this.frontConfig?.dayGalleryTags == null) {
                continue
            }
            // Unmapped grouping types get VIEW_TYPE_NONE and fall through to the plain-item
            // branch.
            val itemViewType = getItemViewTypeForGrouping(config.type)
            // Resolves to 0 when no layout resource has the configured name.
            var layoutId =
                parseLayoutIdFromString(context, getLayoutName(context, config, context.resources.getInteger(R.integer.numberOfFrontCols)))
            // A fresh copy of the configs for this grouping, so truncation can remove and reorder
            // entries without touching the front config.
            val adjustedFrontModuleConfigList =
                getModuleConfigs(context, config, context.resources.getInteger(R.integer.numberOfFrontCols))

            if (config.type === FrontElementType.STANDARD) {

                // Once the main queue is empty, each later standard grouping is skipped.
                if (contentQueue.size == 0) {
                    continue
                }

                // When fewer stories remain than the grouping expects, the module list is trimmed
                // and a smaller layout chosen. This can also discard queued stories, so the grid
                // ends on a full row.
                if (config.itemCount > contentQueue.size) {
                    val truncatedLayoutId = getTruncatedGroupingLayout(
                        adjustedFrontModuleConfigList,
                        contentQueue,
                        context.resources.getInteger(R.integer.numberOfFrontCols),
                        layoutId
                    )
                    if (truncatedLayoutId != null) {
                        layoutId = truncatedLayoutId
                    }
                    // Zero means the truncation left nothing worth drawing, or the name did not
                    // resolve to a layout; the grouping is skipped.
                    if (layoutId == 0) {
                        continue
                    }
                }
                // Pulls its stories from the shared main queue, so the next standard grouping
                // starts after them.
                val groupingViewModel =
                    GroupingViewModel(
                        layoutId, adjustedFrontModuleConfigList, contentQueue, contentFeed, this,
                        getSectionType(this.navModule)
                    )
                newsListItems.add(GroupingNewsListItem(itemViewType, groupingViewModel))
            } else if (config.type.isSectionType) {
                // PROMO adds only a promo item. LOCAL adds header, grouping and footer, ERROR adds
                // header and error item, and any other state adds nothing.
                if (config.type === FrontElementType.SECTION_LOCAL) {
                    val state = FrontUtilities.getLocalSectionState(context, navModuleContentLoader)
                    if (state === FrontUtilities.LocalSectionState.PROMO) {
                        newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_PROMO))

                    } else if (state === FrontUtilities.LocalSectionState.LOCAL || state === FrontUtilities.LocalSectionState.ERROR) {

                        newsListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_LOCAL, config.displayName))

                        if (state === FrontUtilities.LocalSectionState.LOCAL) {
                            val sectionFeed =
                                navModuleContentLoader.getSecondaryFeed(config.type.toSectionType())

                            // A separate queue from the secondary feed; it shadows the main queue,
                            // so local stories never consume main-feed stories.
                            val contentQueue =
                                FrontUtilities.createContentQueue(
                                    sectionFeed?.contents,
                                    context,
                                    requestBrandedContent
                                )
                            // Records the running content position before the grouping advances
                            // it; this is the position of the section's first story.
                            secondaryFeedPositionsMap[config.type] = contentCount

                            val groupingViewModel =
                                GroupingViewModel(
                                    layoutId,
                                    adjustedFrontModuleConfigList,
                                    contentQueue,
                                    sectionFeed,
                                    this,
                                    SectionType.LOCAL
                                )
                            newsListItems.add(GroupingNewsListItem(itemViewType,
                                groupingViewModel))

                            // Placed after the local grouping, so the order is header, grouping,
                            // footer.
                            newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_FOOTER))
                        } else {
                            newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_ERROR))
                        }
                    }
                } else if (config.type === FrontElementType.SECTION_EDITORS_PICKS) {
                    // The whole block, header included, is omitted when the loader has no editors'
                    // picks feed.
                    val sectionFeed =
                        navModuleContentLoader.getSecondaryFeed(config.type.toSectionType())

                    if (sectionFeed != null) {

                        newsListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS,
                            config.displayName))

                        val contentQueue =
                            FrontUtilities.createContentQueue(
                                sectionFeed.contents,
                                context,
                                requestBrandedContent
                            )
                        // Records the running content position before the grouping advances it, as
                        // for the local section.
                        secondaryFeedPositionsMap[config.type] = contentCount

                        val groupingViewModel =
                            GroupingViewModel(
                                layoutId,
                                adjustedFrontModuleConfigList,
                                contentQueue,
                                sectionFeed,
                                this,
                                SectionType.EDITORSPICKS
                            )
                        newsListItems.add(GroupingNewsListItem(itemViewType,
                            groupingViewModel))

                    }
                }
            } else {
                // Non-content groupings. Branches that fail their checks add nothing, so the
                // config slot simply disappears from the list.
                when (itemViewType) {
                    ViewTypes.VIEW_TYPE_OEMBED -> {
                        // take the oembed config out of the module list so it is only placed once
                        val oembedConfig: FrontModuleConfig?
                        if (configurationModuleConfigList?.isNotEmpty() == true) {
                            oembedConfig =
                                configurationModuleConfigList.firstOrNull { it.type === FrontElementType.OEMBED }
                            oembedConfig?.let { configurationModuleConfigList.remove(oembedConfig) }
                        } else {
                            oembedConfig = null
                        }
                        // The item is added only when an OEMBED config was found and its
                        // requirements are supported.
                        if (oembedConfig?.type === FrontElementType.OEMBED && supports(oembedConfig.requirements)
                        ) {
                            newsListItems.add(
                                NewsListOembedItem(
                                    itemViewType,
                                    oembedConfig.contentId,
                                    oembedConfig.deepLinkUrl,
                                    oembedConfig.height,
                                    oembedConfig.htmlUrl
                                )
                            )
                        }
                    }
                    ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE -> {
                        // Shown only when EnhancedFeedbackViewModel.show allows it under the app's
                        // enhanced-feedback config.
                        if (EnhancedFeedbackViewModel.show(
                                context,
                                ApplicationConfiguration.getAppConfig(context).enhancedFeedbackConfig
                            )
                        ) {
                            newsListItems.add(NewsListItem(itemViewType))
                        }
                    }
                    ViewTypes.VIEW_TYPE_AD_PARAMOUNT -> {
                        // prevent from adding paramounts first
                        if (!SubscriptionManager.hasFeatureAccess(
                                context,
                                "ad_free"
                            )
                            && newsListItems.size > 1
                        ) {
                            // fixed ad count that identifies the paramount slot
                            val mostRecentParamountState =
                                SectionNewsListPresenter.ParamountTracker.getMostRecentParamountState(949470677)
                                    ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_MULTICOLUMN
                            // Uses the same fixed ad count that updateParamountMode looks up. The
                            // mode is the last one tracked for that count, or the default
                            // multicolumn mode when none was tracked.
                            newsListItems.add(
                                SectionNewsListViewModel.SectionNewsListAdItem(
                                    itemViewType,
                                    949470677,
                                    cst,
                                    navModule.url,
                                    contentFeed.ssts,
                                    isBigStoryOn,
                                    mostRecentParamountState
                                )
                            )
                        }
                    }
                    ViewTypes.VIEW_TYPE_AD_FREE_INLINE -> {
                        // Added only when the ad-free inline module is active for this context.
                        if (isAdFreeInlineModuleActive(context)) {
                            newsListItems.add(NewsListItem(itemViewType))
                        }
                    }
                    ViewTypes.VIEW_TYPE_TOPICS -> {
                        if (configurationModuleConfigList?.isNotEmpty() == true) {
                            val topicsModuleConfig =
                                configurationModuleConfigList.firstOrNull { it.type === FrontElementType.TOPICS }
                            topicsModuleConfig?.let {
                                configurationModuleConfigList.remove(topicsModuleConfig)
                            }
                            if (topicsModuleConfig != null) {
                                // Defaults come from the module config. When the featured list is
                                // enabled and its config is found, the see-all text is always
                                // replaced, but the topics are replaced only if getFeaturedTopics
                                // returns a list. A null topics list adds no item.
                                var topics = topicsModuleConfig.topics
                                var seeAllText = "See All ${topicsModuleConfig.displayName}"
                                if (topicsModuleConfig.useFeaturedTopicsList()) {
                                    val featuredTopicConfig = getFeaturedTopicConfig(context, topicsModuleConfig.featuredTopicsTag)
                                    featuredTopicConfig?.let { topicsConfig ->
                                        topicsConfig.getFeaturedTopics()?.toMutableList()?.let { topics = it }
                                        seeAllText = topicsConfig.featuredTopicsSeeAllText
                                    }
                                }
                                topics?.let{
                                    NewsListTopicsItem(
                                        itemViewType,
                                        topicsModuleConfig.displayName,
                                        it,
                                        topicsModuleConfig.itemCount,
                                        topicsModuleConfig.featuredTopicsTag,
                                        seeAllText
                                    ).apply {
                                        newsListItems.add(this)
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Plain item for view types that need no data, including VIEW_TYPE_NONE
                        // for unmapped grouping types.
                        newsListItems.add(NewsListItem(itemViewType))
                    }
                }
            }
        }

        // Appended before the big-story block is placed in front, so the footer stays last.
        if (FrontUtilities.isEligibleForFooter(navModule)) {
            newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_FOOTER))
        }

        // Only runs for a non-empty big-story collection; otherwise the assembled list is returned
        // as is.
        if(contentFeed.bigStoryCollection?.isNotEmpty() == true
            && (contentFeed.bigStoryCollection?.size ?: 0) > 0) {

            val firstBigStoryElement: Content = contentFeed.bigStoryCollection[0]

            val bigStoryItems = ArrayList<NewsListItem>()

            // Empty when the feed has no front headline for the first story.
            var bigStoryHeadline =
                contentFeed.bigStoryFrontHeadlines[firstBigStoryElement.id] ?: ""

            // Prefers the short headline when it is non-empty.
            val firstBigStoryHeadlineText =
                if (firstBigStoryElement.shortHeadline.length > 0) firstBigStoryElement.shortHeadline else firstBigStoryElement.headline

            // only show the big story headline when it differs from the lead story's headline
            if (!bigStoryHeadline.equals(firstBigStoryHeadlineText, true)) {
                val bigstoryHeadlineItemHeader = NewsListHeaderItem(ViewTypes.VIEW_TYPE_BIG_STORY_HEADLINE, bigStoryHeadline)
                bigStoryItems.add(bigstoryHeadlineItemHeader)
            }

            // Four or more stories use the grid grouping view type, and fewer use the single view
            // type. Example: three stories give VIEW_TYPE_BIG_STORY_GROUPING_SINGLE.
            if ((contentFeed.bigStoryCollection?.size ?: 0) >= 4) {
                val newBigStoryItem = BigStoryNewsListItem(
                    ViewTypes.VIEW_TYPE_BIG_STORY_GROUPING,
                    contentFeed.bigStoryCollection,
                    contentFeed.bigStoryFrontHeadlines,
                    contentFeed.bigStoryPromoImages
                )
                bigStoryItems.add(newBigStoryItem)

            } else {
                val newBigStoryRecyclerViewGrouping = BigStoryNewsListItem(
                    ViewTypes.VIEW_TYPE_BIG_STORY_GROUPING_SINGLE,
                    contentFeed.bigStoryCollection,
                    contentFeed.bigStoryFrontHeadlines,
                    contentFeed.bigStoryPromoImages
                )
                bigStoryItems.add(newBigStoryRecyclerViewGrouping)
            }

            // Placed after the big-story grouping, so it heads the regular groupings that follow.
            val bigStoryHeader = NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_TOP_STORIES, "Top Stories")
            bigStoryItems.add(bigStoryHeader)

            // The regular items come after the big-story block, which shifts every later index by
            // two or three.
            bigStoryItems.addAll(newsListItems)

            return bigStoryItems
        }

        return newsListItems
    }

    /**
     * Popular is checked first, so a front matching both tests gets POPULAR.
     */
    private fun getSectionType(navModule: NavModule): SectionType? =
        when {
            FrontUtilities.isPopularFront(navModule) -> SectionType.POPULAR
            FrontUtilities.isLocalFront(navModule) -> SectionType.LOCAL
            else -> null
        }

    /**
     * Only these grouping types get their own view type; every other type maps to VIEW_TYPE_NONE.
     */
    private fun getItemViewTypeForGrouping(frontGroupingConfigType: FrontElementType): Int =
        when (frontGroupingConfigType) {
            FrontElementType.NEWSLETTER -> ViewTypes.VIEW_TYPE_NEWSLETTER
            FrontElementType.DAY_GALLERY -> ViewTypes.VIEW_TYPE_DAY_GALLERY
            FrontElementType.SECTION_EDITORS_PICKS -> ViewTypes.VIEW_TYPE_EDITORS
            FrontElementType.SECTION_LOCAL -> ViewTypes.VIEW_TYPE_LOCAL
            FrontElementType.SECTION_POPULAR -> ViewTypes.VIEW_TYPE_POPULAR
            FrontElementType.STANDARD -> ViewTypes.VIEW_TYPE_GROUPING
            FrontElementType.OEMBED -> ViewTypes.VIEW_TYPE_OEMBED
            FrontElementType.PARAMOUNT -> ViewTypes.VIEW_TYPE_AD_PARAMOUNT
            FrontElementType.AD_FREE_INLINE -> ViewTypes.VIEW_TYPE_AD_FREE_INLINE
            FrontElementType.ENHANCED_FEEDBACK -> ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE
            FrontElementType.TOPICS -> ViewTypes.VIEW_TYPE_TOPICS
            else -> ViewTypes.VIEW_TYPE_NONE
        }

    /**
     * getIdentifier returns 0 for an unknown name, and any exception also leaves 0. The caller
     * checks for 0 only on the truncation path.
     */
    private fun parseLayoutIdFromString(context: Context, layoutIdString: String): Int {
        var id = 0
        try {
            id = context.resources.getIdentifier(layoutIdString, "layout", context.packageName)
        } catch (e: Exception) {
        }
        return id
    }

    /**
     * Users with the ad_free feature get the ad-free layout for the column count.
     */
    private fun getLayoutName(context: Context, config: FrontGroupingConfig, numColumns: Int) =
        if (SubscriptionManager.hasFeatureAccess(context, "ad_free")) config.getAdFreeLayoutName(numColumns) else config.getLayoutName(numColumns)

    /**
     * Copies into a new list, and a null config list becomes an empty one, so the caller always
     * gets its own list to edit.
     */
    private fun getModuleConfigs(context: Context, config: FrontGroupingConfig, numColumns: Int): MutableList<FrontModuleConfig> =
        if (SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
            ArrayList(config.getAdFreeModuleConfigs(numColumns) ?: ArrayList())
        } else {
            ArrayList(config.getModuleConfigs(numColumns) ?: ArrayList())
        }

    /**
     * Trims modules so the grouping fits the remaining stories in whole rows, then asks UtilNews
     * for a layout. Example: three content modules plus AD, two columns, two stories: excess 1,
     * remainder (4-1)%2 = 1, one story is dropped, excess 2, so two cells are needed. Two content
     * modules are removed and the AD is moved last. The result is getTruncatedLayoutId(2, 2, true,
     * default). Returns 0 when nothing should be drawn.
     */
    private fun getTruncatedGroupingLayout(
        frontModuleConfigList: MutableList<FrontModuleConfig>?,
        contentQueue: Queue<Content>,
        numberOfColumns: Int,
        defaultLayoutId: Int
    ): Int? {
        if (frontModuleConfigList == null) {
            return null
        }

        // Counts the modules that need a story; AD and other non-content modules are filled
        // another way.
        var requiredContentItemCount = 0

        frontModuleConfigList.forEach { config ->
            if (!config.type.isContentModule) {
                // if a config type isn't a content module, it is filled with something other than content items (i.e. AD)
            } else {
                requiredContentItemCount++
            }
        }

        var excessContentItemCount = requiredContentItemCount - contentQueue.size
        // The number of cells the stories could fill, taken modulo the column count, is how many
        // cells would hang on an unfinished row.
        val remainder = (frontModuleConfigList.size - excessContentItemCount) % numberOfColumns
        if (remainder != 0 && remainder > 0) {
            // Drops that many stories from the shared queue. They are removed for good, not shown
            // later.
            for (i in 1..remainder) {
                if (contentQueue.isNotEmpty()) {
                    contentQueue.remove();
                } else {
                    break
                }
            }
        }

        // Recomputed after the drop, so numCellsNeeded now fits whole rows.
        excessContentItemCount = requiredContentItemCount - contentQueue.size
        val numCellsNeeded = frontModuleConfigList.size - excessContentItemCount

        // The AD is moved last only after trimming, so removal never counts it.
        removeExcessContentModuleConfigurations(frontModuleConfigList, numCellsNeeded)
        // True when an AD remains, which tells UtilNews to reserve a cell for it.
        val useEmptyCell = moveAdToLastPosition(frontModuleConfigList)

        // Zero cells, or a single remaining module with an empty queue, returns 0, and the caller
        // skips the grouping.
        if (numCellsNeeded != 0 && (frontModuleConfigList.size != 1 || contentQueue.size != 0)) {
            return UtilNews.getTruncatedLayoutId(
                numberOfColumns,
                numCellsNeeded,
                useEmptyCell,
                defaultLayoutId
            )
        }
        return 0
    }

    /**
     * Walks from the end and removes content modules until the list has numCellsNeeded entries.
     * Going downward keeps earlier indices valid after each removeAt; non-content modules are
     * never removed.
     */
    private fun removeExcessContentModuleConfigurations(
        frontModuleConfigList: MutableList<FrontModuleConfig>,
        numCellsNeeded: Int
    ) {
        for (i in (frontModuleConfigList.size - 1) downTo 0) {
            if (frontModuleConfigList.size > numCellsNeeded) {
                if (frontModuleConfigList[i].type.isContentModule) {
                    frontModuleConfigList.removeAt(i)
                }
            }
        }
    }

    /**
     * Takes out every AD module but re-adds only the last one found. That one is placed at the
     * end, and the result reports whether an AD remains.
     */
    private fun moveAdToLastPosition(frontModuleConfigList: MutableList<FrontModuleConfig>): Boolean {
        var useEmptyCell = false
        var adConfig: FrontModuleConfig? = null

        val iterator = frontModuleConfigList.iterator()
        while (iterator.hasNext()) {
            val frontConfig = iterator.next()
            if (frontConfig.type === FrontElementType.AD) {
                iterator.remove()
                adConfig = frontConfig
            }
        }

        if (adConfig != null) {
            frontModuleConfigList.add(adConfig)
            useEmptyCell = true
        }

        return useEmptyCell
    }

    /**
     * Running ad number handed to each grouping with an AD module during assembly.
     */
    var adCount = 0
    /**
     * Running content position shared by all groupings, main and secondary feeds alike.
     */
    var contentCount = 0
    var loadMorePositionCount: Map<Long, Int> = LinkedHashMap()

    /**
     * Must stay after the counter declarations above, otherwise their initializers would run after
     * assembly and reset them to 0.
     */
    init {
        newsListItems = assembleNewsListItems(contentFeed, navModuleContentLoader)
    }


    /**
     * Matches the local promo or the local grouping, not the local header, so for a loaded local
     * section the index is after its header.
     */
    fun getLocalPosition(): Int {
        return newsListItems.indexOfFirst { listItem ->
            listItem.viewType == ViewTypes.VIEW_TYPE_LOCAL_PROMO || listItem.viewType == ViewTypes.VIEW_TYPE_LOCAL
        }
    }

    /**
     * Updates the paramount item in place. It returns without change when no position is found for
     * the fixed ad count, or when that position holds something other than an ad item.
     */
    fun updateParamountMode(paramountMode: ParamountLayout.ParamountMode) {
        val newsListPosition = getPositionFromAdCount(949470677)
        if (newsListPosition == -1) return
        val newsListItem = newsListItems[newsListPosition]
        if (newsListItem !is SectionNewsListViewModel.SectionNewsListAdItem) return
        newsListItem.paramountMode = paramountMode
    }

    /**
     * Sections map to their header view type, so a deep link lands on the header. The local
     * section resolves its state with a null loader: NONE gives no target and PROMO targets the
     * promo.
     */
    fun getDeepLinkFrontTargetViewType(frontElementType: FrontElementType): Int {
        return when (frontElementType) {
            FrontElementType.DAY_GALLERY -> ViewTypes.VIEW_TYPE_DAY_GALLERY
            FrontElementType.NEWSLETTER -> ViewTypes.VIEW_TYPE_NEWSLETTER
            FrontElementType.SECTION_EDITORS_PICKS -> ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS
            FrontElementType.SECTION_LOCAL -> {
                val localSectionStage = FrontUtilities.getLocalSectionState(context, null)

                if (localSectionStage == FrontUtilities.LocalSectionState.NONE) {
                    ViewTypes.VIEW_TYPE_NONE
                } else if (localSectionStage == FrontUtilities.LocalSectionState.PROMO) {
                    ViewTypes.VIEW_TYPE_LOCAL_PROMO
                } else {
                    ViewTypes.VIEW_TYPE_HEADER_LOCAL
                }
            }
            FrontElementType.TOPICS -> ViewTypes.VIEW_TYPE_TOPICS
            else -> ViewTypes.VIEW_TYPE_NONE
        }
    }

    /**
     * Index of the first item with the target view type, or -1 when the list has none.
     */
    override fun getPositionFromFrontEmelentType(frontElementType: FrontElementType): Int {

        val targetViewType = getDeepLinkFrontTargetViewType(frontElementType)

        return newsListItems.indexOfFirst { listItem ->
            return@indexOfFirst listItem.viewType == targetViewType
        }

    }

    /**
     * Index of the inline feedback item, or -1 when it was not added.
     */
    override fun getEnhancedFeedbackPosition(): Int {
        return newsListItems.indexOfFirst { listItem ->
            return@indexOfFirst listItem.viewType == ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE
        }
    }

    /**
     * First item that is not a section header or VIEW_TYPE_NONE item; -1 when every item is one of
     * those.
     */
    override fun getScrollTopPosition(): Int {
        return newsListItems.indexOfFirst { listItem ->
            return@indexOfFirst !(listItem.viewType == ViewTypes.VIEW_TYPE_HEADER_LOCAL
                    || listItem.viewType == ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS
                    || listItem.viewType == ViewTypes.VIEW_TYPE_NONE)
        }
    }

    /**
     * True when any grouping holds a video story; other item kinds, such as big-story items, are
     * not checked.
     */
    override fun containsVideo(): Boolean {

        for (listItem in newsListItems) {
            if (listItem is GroupingNewsListItem) {
                if (listItem.groupingViewModel.containsVideo()) {
                    return true
                }
            }
        }

        return false
    }


}
