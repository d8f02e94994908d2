/*
 * Turns a front's main content feed and its configured modules into the ordered row list that a
 * phone list adapter renders, then answers position lookups over that list. The constructor first
 * reads two flags and then builds the rows once through assembleNewsListItems. That method walks
 * the position-sorted module configs and fills the gap before each module with articles polled
 * from a content queue, while section modules draw their rows from secondary feeds through
 * fillSection. Ad slots are numbered by a running counter that also picks their view type, and a
 * big-story collection, when present, is put ahead of everything else. When a caught-up module is
 * configured, a frozen set of unread article ids is either refreshed or reloaded from preferences,
 * and its unread count is written into the caught-up row.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context
import android.util.SparseIntArray

import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.content.gup.entities.GupUserTopicPrefs
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.impl.ArticleImpl
import com.alravik.android.news.adapter.SectionNewsListViewModel
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.entities.FrontConfig
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.FrontModuleConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.targeting.TargetingConfiguration
import com.alravik.android.news.impl.FollowableTopicConfigImpl
import com.alravik.android.news.personalization.isAdFreeInlineModuleActive
import com.alravik.android.news.staticvalues.FrontLayout
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.presenters.SectionNewsListPresenter
import com.alravik.android.news.ui.view.EnhancedFeedbackViewModel
import com.alravik.android.news.ui.view.frontmodule.PersonalizeModule
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.GupTopicUtils
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.SectionFeedRetriever
import com.alravik.android.news.utils.supports
import com.alravik.android.news.utils.getFeaturedTopicConfig
import com.alravik.android.subscriptions.SubscriptionManager

import java.util.GregorianCalendar

/**
 * Phone variant of the section list model. All rows are built during construction, so
 * newsListItems reflects the feed, the front config and the subscription state at that moment.
 */
class PhoneSectionNewsListViewModel(context: Context, contentFeed: ContentFeed, navModule: NavModule, navModuleContentLoader: NavModuleContentLoader) : SectionNewsListViewModel(context, contentFeed, navModule, navModuleContentLoader) {
    /**
     * Configured item count of the local section. It is set only when the local section shows its
     * header (local or error state) and stays 0 otherwise.
     */
    var localSectionLength = 0
    /**
     * Configured item count of the your-sections block, set only when the user has selections.
     */
    var yourSectionsLength = 0

    /**
     * Ids of the articles frozen for the caught-up module. The companion helpers fill it during
     * construction, and updateCaughtUpCount reads it, counting only the ids that are still
     * unconsumed.
     */
    private val caughtUpIds = mutableListOf<String>()
    /**
     * Assigned once in init from assembleNewsListItems. Every position lookup below scans this
     * list by view type.
     */
    override var newsListItems: MutableList<NewsListItem>
    /**
     * Read by getContentItemViewType while rows are built, so it must be assigned before assembly
     * starts in init.
     */
    private val inlineGalleryEnabled: Boolean
    /**
     * Maps the running ad index (0, 1, 2, ...) to the ad view type chosen for it. Only numbered
     * ads from the module loop and the big-story AD_0 are recorded here, not the local or
     * your-sections ads.
     */
    var adCountToViewTypeMap = SparseIntArray()
    /**
     * The initializer runs first, then init overwrites the value from the front config; the hero
     * row reads it during assembly.
     */
    private var isPackagedContentEnabled = true
    /**
     * Result of the targeting configuration's inline-module mapping for the assembled list. It is
     * null when no targeting configuration is available.
     */
    internal var targetingConfigResponse: TargetingConfiguration.IncludeInlinesResponse? = null

    /**
     * Row kinds. Each value names one kind of row, and the lookups below find rows by comparing
     * these values, so the values must stay unique. Only AD_0 through AD_4 count as numbered ads
     * for isAd; the local and your-sections ads have their own types.
     */
    class ViewTypes {
        companion object {
            /**
             * Returned for element types that have no row of their own; getScrollTopPosition skips
             * rows of this type.
             */
            const val VIEW_TYPE_NONE = 0
            const val VIEW_TYPE_HEADER_LOCAL = 3
            const val VIEW_TYPE_HEADER_EDITORS_PICKS = 4
            const val VIEW_TYPE_CONTENT_HERO = 5
            const val VIEW_TYPE_CONTENT = 6
            const val VIEW_TYPE_CONTENT_GLOSS = 7
            const val VIEW_TYPE_CONTENT_POPULAR = 8
            const val VIEW_TYPE_AD_0 = 9
            const val VIEW_TYPE_AD_1 = 10
            const val VIEW_TYPE_AD_2 = 11
            const val VIEW_TYPE_AD_3 = 12
            const val VIEW_TYPE_WEATHER = 13
            const val VIEW_TYPE_SCORES = 14
            const val VIEW_TYPE_NEWSLETTER = 15
            const val VIEW_TYPE_DAY_GALLERY = 16
            const val VIEW_TYPE_FOOTER = 17
            const val VIEW_TYPE_LOCAL_PROMO = 18
            const val VIEW_TYPE_LOCAL_ERROR = 19
            const val VIEW_TYPE_LOCAL_FOOTER = 20
            const val VIEW_TYPE_POPULAR = 21
            const val VIEW_TYPE_OEMBED = 23
            const val VIEW_TYPE_BRANDED_CONTENT = 24
            const val VIEW_TYPE_CONTENT_GLOSS_PROMOTED = 25
            const val VIEW_TYPE_INLINE_GALLERY = 26
            const val VIEW_TYPE_PERSONALIZATION = 27
            const val VIEW_TYPE_AD_FREE_INLINE = 28
            const val VIEW_TYPE_ENHANCED_FEEDBACK_INLINE = 29
            const val VIEW_TYPE_CAUGHT_UP = 30
            const val VIEW_TYPE_CONFIGURABLE = 31
            const val VIEW_TYPE_HEADER_MORE_STORIES = 33
            const val VIEW_TYPE_AD_4 = 34
            const val VIEW_TYPE_TOPICS = 36
            const val VIEW_TYPE_HEADER_TOP_STORIES = 37
            const val VIEW_TYPE_BIG_STORY = 38
            const val VIEW_TYPE_CONTINUOUS_LOAD_MORE = 39
            const val VIEW_TYPE_HEADER_TABOOLA = 40
            const val VIEW_TYPE_NEWSLETTER_MODULE = 41
            const val VIEW_TYPE_PIANO = 42
            const val VIEW_TYPE_YOUR_SECTIONS_CTA = 43
            const val VIEW_TYPE_YOUR_SECTIONS_HEADER = 44
            const val VIEW_TYPE_YOUR_SECTIONS_FOOTER = 45
            const val VIEW_TYPE_AD_YOUR_SECTIONS = 46
            const val VIEW_TYPE_CONTENT_HERO_TALL_STACKED = 47
            const val VIEW_TYPE_PREMIUM_CONTENT = 48
            const val VIEW_TYPE_PREMIUM_CONTINUOUS_LOAD_MORE = 49
            const val VIEW_TYPE_AD_LOCAL = 35
        }
    }


    /**
     * Helpers for the caught-up module. They sit in the companion but take the model explicitly,
     * which lets them reach its private caughtUpIds and getVisibleContentIds.
     */
    companion object {

        /**
         * Picks up to maxCount new caught-up candidates in feed order and persists the chosen ids
         * as the frozen set. A candidate must be an Article with a promo image, must not already
         * be visible on this front and must not be consumed. For example, with maxCount 3 and a
         * feed of five qualifying articles, only the first three are kept.
         */
        private fun filterAndFreezeNewAssetList(model : PhoneSectionNewsListViewModel, loader : NavModuleContentLoader, maxCount : Int, context : Context, contents : List<Content>) {
            // Computed once, so every candidate is checked against the same set of main-feed and
            // section ids.
            var visibleLongStoryIds = model.getVisibleContentIds(loader)
            contents.forEach{
                if (model.caughtUpIds.size < maxCount && (it as? Article)?.promoImage != null &&
                        !visibleLongStoryIds.contains(it.id) && !RealmDb.isConsumed(it.id)) {
                    model.caughtUpIds.add(it.id)
                }
            }

            // Persists the whole list. Because init clears the list first, it holds only the picks
            // from this run.
            PreferencesManager.setCaughtUpFrozenAssetIds(context, model.caughtUpIds)
        }

        /**
         * Restores the previously frozen ids and drops any that are already consumed. Returns true
         * only when at least one id was added.
         */
        private fun retrieveFrozenAssetList(model : PhoneSectionNewsListViewModel, context : Context) : Boolean {
            return model.caughtUpIds.addAll(PreferencesManager.getCaughtUpFrozenAssetIds(context).filterNot { RealmDb.isConsumed(it) })

        }
    }
    /**
     * Order matters here: inlineGalleryEnabled and isPackagedContentEnabled are read while rows
     * are built, and the caught-up block needs the built list in order to update its row.
     */
    init {
        inlineGalleryEnabled = ApplicationConfiguration.getAppConfig(context).isInlineGalleryEnabled
        // With no front config the negated elvis yields true; otherwise the flag as read inside
        // run decides.
        isPackagedContentEnabled = !(frontConfig?.run {
            !isPackagedContentEnabled
        } ?: false)

        newsListItems = assembleNewsListItems(contentFeed, navModuleContentLoader)

        // The nullable cast yields null when the loader has no caught-up retriever, and then the
        // whole block is skipped.
        if (frontConfig?.isCaughtUpConfigured == true) {
            (navModuleContentLoader.getSecondaryFeedRetriever(SectionType.CAUGHTUP) as SectionFeedRetriever.CaughtUpContentRetriever?)?.run {
                // size caps how many new ids filterAndFreezeNewAssetList may freeze.
                val size = size
                caughtUpIds.clear()
                // The frozen set expires frozenMinutes after it was stored. For example, a set
                // stored at time T with frozenMinutes 30 stays valid until T plus 1,800,000 ms.
                val isExpired = PreferencesManager.getCaughtUpFrozenTime(context) + frozenMinutes * 60 * 1000 <
                        GregorianCalendar().timeInMillis
                // When the set has expired, a fresh one is picked from the caught-up feed, and the
                // let yields null if that feed or its contents is missing. When it is still valid,
                // the stored set is reloaded.
                val hasNewAssets = if (isExpired) {
                    navModuleContentLoader.getSecondaryFeed(SectionType.CAUGHTUP)?.contents?.let {
                        filterAndFreezeNewAssetList(this@PhoneSectionNewsListViewModel, navModuleContentLoader, size, context, it)
                    }
                } else {
                    retrieveFrozenAssetList(this@PhoneSectionNewsListViewModel, context)
                }

                // A null result means the expired path had no feed to draw from, so the stored set
                // is reloaded instead of leaving the module empty.
                hasNewAssets ?: retrieveFrozenAssetList(this@PhoneSectionNewsListViewModel, context)
                // Writes the unread count into the caught-up row placed during assembly; if that
                // row is missing, nothing happens.
                updateCaughtUpCount()
            }
        }
    }

    /**
     * Builds the full row list in one pass. The hero comes from the front of the content queue.
     * Each position-sorted module config is then placed once the number of feed slots used equals
     * its configured position, with queued articles filling the gap. Ad modules can end the build
     * early when too few articles remain. Afterwards a footer and the targeting mapping are
     * applied, and fronts other than Popular and For You may get a big-story prefix.
     */
    fun assembleNewsListItems(contentFeed: ContentFeed, navModuleContentLoader: NavModuleContentLoader): MutableList<NewsListViewModel.NewsListItem> {
        val listItems = mutableListOf<NewsListViewModel.NewsListItem>()

        // A missing contentLength and a zero contentLength both fall back to 23.
        val requestedContentSize = frontConfig?.contentLength ?: 23
        val contentLength = if (requestedContentSize == 0) 23 else requestedContentSize
        // For You fronts ask the queue for zero main-feed items.
        val contentSize = if (FrontUtilities.isForYouFront(navModule)) 0 else contentLength
        var hasBrandedContentModule = FrontUtilities.getBrandedContentTilePosition(frontConfig) != -1

        // Each poll below removes an article from this queue for good, so the hero, the stacked
        // cards and the filler never repeat an article.
        val listQueue = FrontUtilities.createContentQueue(contentFeed.contents, contentSize, context, hasBrandedContentModule)
        var moduleConfigList = frontConfig?.moduleConfigs ?: mutableListOf()
        // Positions must be in ascending order, because the loop places modules strictly in list
        // order.
        FrontUtilities.sortByPosition(moduleConfigList)
        // Ads are hidden for subscribers with the ad_free feature and on the For You front.
        val hideAds = SubscriptionManager.hasFeatureAccess(context, "ad_free") || FrontUtilities.isForYouFront(navModule)
        // currentAdCount numbers ads in placement order and selects their view type.
        // viewTypeMapPosition counts section headers and footers, which take no feed slot.
        // secondaryFeedIndex counts the content pieces consumed so far and is stored as each
        // section's starting index.
        var currentAdCount = 0
        var viewTypeMapPosition = 0
        var secondaryFeedIndex = 0
        // Index of the next unused personalize module config.
        var personalizeListItemPos = 0
        // modules that were configured but not shown still count towards the feed position
        var hiddenModuleCount = 0

        var updateQueue = listQueue
        // leading module
        if (!FrontUtilities.isPopularFront(navModule) && updateQueue.size > 0) {
            val oneColumnLayout = FrontLayout.FrontLayoutType.getByNameInRemoteConfigForOneColumn(contentFeed.layout)
            // Only fronts other than Popular get a hero, taken as the first queued article.
            val heroContent = updateQueue.poll()
            heroContent?.let {
                var fillHeroContent = 0
                // Tall Slotted Stacked (Extended Spikes)
                if (frontConfig?.isTallStackedHeroFirstElementEnabled == true) {
                    // The companion cards are either the hero's own spikes or further queued
                    // articles, depending on the hero-spikes flag.
                    var stackedHeroItems = arrayListOf<Content>()
                    if (frontConfig?.isTallStackedHeroHeroSpikesEnabled == true) {
                        if (heroContent.heroSpikes != null) {
                            // Spikes come from the hero itself rather than the queue, so
                            // fillHeroContent stays 0.
                            stackedHeroItems = heroContent.heroSpikes as ArrayList<Content>
                        }
                    } else {
                        // Polls up to tallStackedHeroFirstElementCards minus one extra articles
                        // and stops early if the queue runs dry. With 3 cards configured, at most
                        // 2 more articles are taken.
                        for (i in 1..frontConfig?.tallStackedHeroFirstElementCards!! - 1) {
                            val nextContent = updateQueue.poll() ?: break
                            stackedHeroItems.add(nextContent)
                            fillHeroContent++
                        }
                    }
                    // Trims a long list to its first cards-minus-one entries. For example, with 3
                    // cards and 5 spikes, 5 - 1 = 4 is at least 3, so only the first two spikes
                    // are kept.
                    if (stackedHeroItems.size - 1 >= frontConfig?.tallStackedHeroFirstElementCards!!) {
                        val formatStackedHeroItems = ArrayList<Content>(frontConfig?.tallStackedHeroFirstElementCards!!)
                        for (i in 1..frontConfig?.tallStackedHeroFirstElementCards!! - 1) {
                            formatStackedHeroItems.add(stackedHeroItems[i - 1])
                        }
                        stackedHeroItems = formatStackedHeroItems;
                    }
                    // Front-specific headline and promo image overrides are looked up by content
                    // id and may be null.
                    val headlineText = contentFeed.contentsFrontHeadlines[heroContent.id]
                    val imageUrl = contentFeed.contentsPromoImages[heroContent.id]
                    listItems.add(NewsListHeroContentItem(ViewTypes.VIEW_TYPE_CONTENT_HERO_TALL_STACKED, heroContent, headlineText, imageUrl, false, true, true, stackedHeroItems))
                } else {
                    val headlineText = contentFeed.contentsFrontHeadlines[heroContent.id]
                    val imageUrl = contentFeed.contentsPromoImages[heroContent.id]
                    // The regular hero uses the tall style only when the feed's one-column layout
                    // is TALL_HERO.
                    listItems.add(NewsListHeroContentItem(ViewTypes.VIEW_TYPE_CONTENT_HERO, heroContent, headlineText, imageUrl, isPackagedContentEnabled, oneColumnLayout == FrontLayout.FrontLayoutType.TALL_HERO, true, null))

                }
                // Moves past the hero and any queued articles taken as stacked companions.
                secondaryFeedIndex += fillHeroContent + 1
            }
        }

        // moduleIndex advances only when a module is placed or skipped. The filler branch checks
        // the same module again after each article it adds.
        var moduleIndex = 0
        while (moduleIndex < moduleConfigList.size) {
            // Feed slots used so far are all rows, plus modules hidden for this user, minus
            // section headers and footers. For example, a hero and two fillers give 3, so a module
            // with position 3 is placed next. A local header, five items and a footer add 7 rows
            // but only 5 slots.
            val calculatedFeedPosition = listItems.size + hiddenModuleCount - viewTypeMapPosition
            val frontModuleConfig = moduleConfigList[moduleIndex]
            val type = frontModuleConfig.type

            // skip the day gallery when no tags are configured for it
            if (type == FrontElementType.DAY_GALLERY && frontConfig?.dayGalleryTags == null) {
                // This skip does not raise hiddenModuleCount, so later positions are not shifted
                // to make up for it.
                moduleIndex++
                continue
            }
            // filler articles until the module's position is reached
            if (calculatedFeedPosition != frontModuleConfig.position && !updateQueue.isEmpty()) {
                val article: Content? = updateQueue.poll()
                article?.run {
                    // Popular fronts use popular rows that carry their running index, local fronts
                    // tag their rows with the local section, and all other fronts use plain
                    // content rows.
                    listItems.add(if (FrontUtilities.isPopularFront(navModule)) {
                        NewsListPopularContentItem(ViewTypes.VIEW_TYPE_CONTENT_POPULAR, this, SectionType.POPULAR, secondaryFeedIndex)
                    } else if (FrontUtilities.isLocalFront(navModule)) {
                        val viewTypeContent = getContentItemViewType(frontConfig, this)
                        val headlineText = contentFeed.contentsFrontHeadlines[this.id]
                        val imageUrl = contentFeed.contentsPromoImages[this.id]
                        NewsListContentItem(viewTypeContent, this, headlineText, imageUrl, SectionType.LOCAL)
                    } else {
                        val viewTypeContent = getContentItemViewType(frontConfig, this)
                        val headlineText = contentFeed.contentsFrontHeadlines[this.id]
                        val imageUrl = contentFeed.contentsPromoImages[this.id]
                        NewsListContentItem(viewTypeContent, this, headlineText, imageUrl)
                    })
                    // Each filler consumes one content piece, which keeps the section starting
                    // indexes in line with what has been shown above them.
                    secondaryFeedIndex++
                }
                continue
            }
            // Section modules render rows from secondary feeds; all other module types go through
            // getViewType below.
            if (type.isSectionType()) {
                when (type) {
                    FrontElementType.SECTION_LOCAL -> {
                        // The PROMO state shows only the promo row. LOCAL shows a header, the
                        // items, a footer and an optional ad. ERROR shows a header and an error
                        // row. Any other state adds nothing.
                        val localSectionState = FrontUtilities.getLocalSectionState(context, navModuleContentLoader)
                        if (localSectionState == FrontUtilities.LocalSectionState.PROMO) {
                            listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_PROMO))
                        } else if (localSectionState == FrontUtilities.LocalSectionState.LOCAL || localSectionState == FrontUtilities.LocalSectionState.ERROR) {
                            listItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_LOCAL, frontModuleConfig.displayName))
                            // Headers take no feed slot, so they are subtracted from the position
                            // count.
                            viewTypeMapPosition++
                            localSectionLength = frontModuleConfig.itemCount

                            if (localSectionState == FrontUtilities.LocalSectionState.LOCAL) {
                                // Records where this section starts in the consumed-content count
                                // before the index moves on.
                                secondaryFeedPositionsMap[type] = secondaryFeedIndex
                                listItems.addAll(fillSection(frontModuleConfig, navModuleContentLoader))
                                // Advances by the configured item count, even when fillSection
                                // returned fewer rows.
                                secondaryFeedIndex += frontModuleConfig.itemCount
                                listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_FOOTER))
                                viewTypeMapPosition++

                                if (!hideAds) {
                                    // This ad always uses the local ad type and is not recorded in
                                    // adCountToViewTypeMap, but it still advances the shared ad
                                    // index.
                                    listItems.add(SectionNewsListAdItem(ViewTypes.VIEW_TYPE_AD_LOCAL, currentAdCount, cst, navModule.url, contentFeed.ssts, isBigStoryOn, SectionNewsListPresenter.ParamountTracker.getMostRecentParamountState(currentAdCount) ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN))
                                    currentAdCount++
                                }
                            } else {
                                listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_ERROR))
                            }
                        }
                    }

                    FrontElementType.SECTION_YOUR_SECTIONS -> {
                        // Only the PROMO and SELECTIONS states add rows here.
                        val localSectionState = FrontUtilities.getYourSectionState(context, navModuleContentLoader)
                        if (localSectionState == FrontUtilities.YourSectionState.PROMO) {
                            listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_YOUR_SECTIONS_CTA))

                        } else if (localSectionState == FrontUtilities.YourSectionState.SELECTIONS) {
                            listItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_YOUR_SECTIONS_HEADER, frontModuleConfig.displayName))
                            viewTypeMapPosition++

                            secondaryFeedPositionsMap[type] = secondaryFeedIndex
                            // Passing the main feed contents makes fillSection skip articles that
                            // already appear in the main feed.
                            listItems.addAll(fillSection(frontModuleConfig, navModuleContentLoader, contentFeed.contents))
                            secondaryFeedIndex += frontModuleConfig.itemCount

                            yourSectionsLength = frontModuleConfig.itemCount
                            listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_YOUR_SECTIONS_FOOTER))
                            viewTypeMapPosition++
                            if (!hideAds) {
                                // Like the local section ad, this one is not recorded in
                                // adCountToViewTypeMap but still advances the shared ad index.
                                listItems.add(SectionNewsListAdItem(ViewTypes.VIEW_TYPE_AD_YOUR_SECTIONS, currentAdCount, cst, navModule.url, contentFeed.ssts, isBigStoryOn, SectionNewsListPresenter.ParamountTracker.getMostRecentParamountState(currentAdCount) ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN))
                                currentAdCount++
                            }
                        }
                    }
                    FrontElementType.SECTION_EDITORS_PICKS -> {
                        var sectionType = type.toSectionType()
                        var articleListRetriever = navModuleContentLoader.getSecondaryFeed(sectionType)
                        // The header and items are added only when the editor's picks feed has
                        // contents. This section has no footer, so only its header is subtracted
                        // from the position count.
                        if (articleListRetriever?.contents?.isNotEmpty() == true) {
                            listItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS, frontModuleConfig.displayName))
                            secondaryFeedPositionsMap[type] = secondaryFeedIndex
                            listItems.addAll(fillSection(frontModuleConfig, navModuleContentLoader))
                            secondaryFeedIndex += frontModuleConfig.itemCount
                            viewTypeMapPosition++
                        }
                    }
                    FrontElementType.SECTION_CAUGHT_UP -> {
                        // The count of -1 is a placeholder. init replaces it through
                        // updateCaughtUpCount when the caught-up module is configured and its
                        // retriever exists.
                        listItems.add(CaughtUpItem(ViewTypes.VIEW_TYPE_CAUGHT_UP, -1))
                    }
                    else -> {}
                }
            } else {
                // Ad modules resolve to AD_0 through AD_4, depending on how many ads came before.
                val viewTypeTarget = getViewType(type, currentAdCount)
                // Handle ads
                if (isAd(viewTypeTarget)) {
                    if (hideAds) {
                        hiddenModuleCount++
                    } else {
                        // Articles available to the front: queued articles plus rows built so far,
                        // minus the ads already placed.
                        val articleTotal = updateQueue.size + listItems.size - currentAdCount
                        // Stops building when ads would crowd a short list. There is no first ad
                        // without articles, no second ad with 7 or fewer articles and no third ad
                        // with 21 or fewer. For example, after one ad with 5 rows and 2 queued
                        // articles, 2 + 5 - 1 = 6, so the build ends. Returning here also skips
                        // the footer, the targeting mapping and the big-story prefix.
                        if (currentAdCount == 0 && articleTotal == 0) {
                            return listItems
                        } else if (currentAdCount == 1 && articleTotal <= 7) {
                            return listItems
                        } else if (currentAdCount == 2 && articleTotal <= 21) {
                            return listItems
                        // Ads don't begin to show up in Big Story mode until the second ad is reached
                        } else if (!isBigStoryOn || currentAdCount != 0) {
                            // Recorded so the ad's view type can later be found by its index.
                            adCountToViewTypeMap.put(currentAdCount, viewTypeTarget)
                            listItems.add(SectionNewsListAdItem(viewTypeTarget, currentAdCount, cst, navModule.url, contentFeed.ssts, isBigStoryOn, SectionNewsListPresenter.ParamountTracker.getMostRecentParamountState(currentAdCount) ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN))
                            currentAdCount++
                        } else {
                            // In big-story mode the first ad slot is counted but not shown here,
                            // so the next ad module gets AD_1.
                            currentAdCount++
                        }
                    }
                } else if (viewTypeTarget == ViewTypes.VIEW_TYPE_BRANDED_CONTENT) {
                    // Branded content is hidden along with ads, and also whenever the tile is
                    // disabled.
                    if (hideAds || !AdUtility.isBcTileEnabled(context)) {
                        hiddenModuleCount++
                    } else {
                        listItems.add(NewsListItem(viewTypeTarget))
                    }

                } else if (viewTypeTarget == ViewTypes.VIEW_TYPE_OEMBED) {
                    // Unsupported embeds add nothing and are not counted as hidden, so later
                    // positions are not shifted for them.
                    if (supports(frontModuleConfig.requirements)) {
                        val oembedItem = NewsListOembedItem(viewTypeTarget, frontModuleConfig.contentId, frontModuleConfig.deepLinkUrl, frontModuleConfig.height, frontModuleConfig.htmlUrl)
                        listItems.add(oembedItem)
                    }
                } else if (viewTypeTarget == ViewTypes.VIEW_TYPE_PERSONALIZATION) {
                    // Each personalize module uses the next config in order. Personalize modules
                    // beyond the available configs add nothing.
                    if (personalizeListItemPos < personalizeModuleConfigs.size) {
                        val config = personalizeModuleConfigs[personalizeListItemPos++]
                        // A headline module expands into one row per followable topic, up to
                        // config.count topics.
                        if (config.headlineModule) {
                            val userTopicPrefs = GupTopicUtils.currentUserGupTopicPrefs
                            var selectedFollowableTopics: MutableList<FollowableTopicConfig> = mutableListOf()
                            // Only preferences with a matching followable topic config count
                            // toward the limit. For example, with count 2 and three matched
                            // preferences, the loop stops after the second.
                            for (topicPref: GupUserTopicPrefs in userTopicPrefs) {
                                ApplicationConfiguration.getAppConfig(context).getFollowableTopicsConfigById(topicPref.frontId)?.let {
                                    selectedFollowableTopics.add(it)
                                }
                                if (selectedFollowableTopics.size == config.count) {
                                    break
                                }
                            }
                            // Fallback topics are used only when no preference matched, and they
                            // are again capped at config.count.
                            if (selectedFollowableTopics.isEmpty()) {
                                config.fallbackTopics?.let { fallbackTopics ->
                                    for (fallbackTopic in fallbackTopics) {
                                        selectedFollowableTopics.add(FollowableTopicConfigImpl().apply {
                                            this.front = fallbackTopic.front
                                            this.name = fallbackTopic.name
                                        })
                                        if (selectedFollowableTopics.size == config.count) {
                                            break
                                        }
                                    }
                                }
                            }
                            // Topics with a null or blank front produce no row. headlineId is set
                            // to each topic's front just before that topic's module is built.
                            selectedFollowableTopics.forEach {
                                it.front?.let { front ->
                                    if (front.isNotBlank()) {
                                        config.headlineId = front
                                        val personalizeModule = PersonalizeModule(context, config, getVisibleContentIds(navModuleContentLoader), false, false, navModule.name)
                                        personalizeModule.setFollowableTopicsConfig(it)
                                        listItems.add(NewsListPersonalizedContentItem(viewTypeTarget, personalizeModule))
                                    }
                                }
                            }
                        } else {
                            val personalizeModule = PersonalizeModule(context, config, getVisibleContentIds(navModuleContentLoader), false, false, navModule.name)
                            listItems.add(NewsListPersonalizedContentItem(viewTypeTarget, personalizeModule))
                        }
                    }
                } else if (viewTypeTarget == ViewTypes.VIEW_TYPE_PREMIUM_CONTENT) {
                    // The premium row excludes every main feed article id; ArticleImpl() supplies
                    // an empty content object for the item.
                    val ids = contentFeed.contents.map { it.id }
                    listItems.add(NewsListPremiumContentItem(viewTypeTarget, ArticleImpl(), heroSpikesEnabled = false, isTallHero = true, isSingleColumn = true, context = context, config = frontModuleConfig, excludeIds = ids))
                } else if (viewTypeTarget == ViewTypes.VIEW_TYPE_AD_FREE_INLINE) {
                    if (isAdFreeInlineModuleActive(context)) {
                        listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_AD_FREE_INLINE))
                    } else {
                        hiddenModuleCount++
                    }
                } else if (viewTypeTarget == ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE) {
                    val showEnhancedFeedback = EnhancedFeedbackViewModel.show(context, ApplicationConfiguration.getAppConfig(context).enhancedFeedbackConfig)
                    if (showEnhancedFeedback) {
                        listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE))
                    } else {
                        hiddenModuleCount++
                    }
                } else if (viewTypeTarget == ViewTypes.VIEW_TYPE_TOPICS) {
                    var topics = frontModuleConfig.topics
                    var seeAllText = "See All ${frontModuleConfig.displayName}"

                    // A matching featured-topics config replaces both the topic list and the
                    // see-all text. Otherwise the module's own topics and the generated text stay.
                    if (frontModuleConfig.useFeaturedTopicsList()) {
                        getFeaturedTopicConfig(context, frontModuleConfig.featuredTopicsTag)?.let {
                            topics = it.getFeaturedTopics().toMutableList()
                            seeAllText = it.featuredTopicsSeeAllText
                        }
                    }
                    // No row is added when the module has no topics.
                    if (topics != null) {
                        listItems.add(NewsListTopicsItem(viewTypeTarget, frontModuleConfig.displayName, topics!!, frontModuleConfig.itemCount, frontModuleConfig.featuredTopicsTag, seeAllText))
                    }
                } else {
                    // Any other mapped type, including VIEW_TYPE_NONE, becomes a bare row keyed
                    // only by its view type.
                    listItems.add(NewsListItem(viewTypeTarget))
                }
            }
            moduleIndex++
        }

        // Footer is added only for fronts that are eligible for it.
        if (FrontUtilities.isEligibleForFooter(navModule)) {
            listItems.add(NewsListItem(ViewTypes.VIEW_TYPE_FOOTER));
        }

        // The targeting mapping sees the list before any big-story prefix is added, and its result
        // is kept in targetingConfigResponse.
        targetingConfigResponse = TargetingConfiguration.getTargetingConfig(context)?.mapInlineModules(
                context,
                TargetingConfiguration.IncludeInlinesRequest().apply {
                    this.listItems = listItems
                    module = navModule
                })

        // Popular and For You fronts never get the big-story prefix.
        if (FrontUtilities.isPopularFront(navModule) || FrontUtilities.isForYouFront(navModule)) {
            return listItems;
        } else
        // If the bigStoryCollection is not null and size is > 0, we use it for the top portion of the list.
            return if (contentFeed.bigStoryCollection.isNullOrEmpty() || contentFeed.bigStoryCollection!!.size <= 0) {
                listItems;
            } else {
                // Prefix order is: an optional big-story header, the first big story as a hero,
                // the rest as content rows, the AD_0 ad unless ads are hidden, a Top Stories
                // header, and then the rows built above.
                val bigStoryListItems = mutableListOf<NewsListViewModel.NewsListItem>()
                contentFeed.bigStoryCollection!!.forEachIndexed { i, big ->
                    when (i) {
                        0 -> {
                            // A missing front headline becomes an empty string.
                            val bigStoryHeader = contentFeed.bigStoryFrontHeadlines[big.id].let { it } ?: ""
                            val headlineText = if (big.shortHeadline.isNotEmpty()) big.shortHeadline else big.headline
                            // The header appears only when its text differs from the story
                            // headline, ignoring case; adding it also sets
                            // isBigStoryHeaderVisible. For example, the header "Election" and the
                            // headline "ELECTION" compare equal, so no header row is added.
                            if (!bigStoryHeader.equals(headlineText, true)) {
                                isBigStoryHeaderVisible = true
                                bigStoryListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_BIG_STORY, bigStoryHeader))
                            }
                            val imageUrl = contentFeed.bigStoryPromoImages[big.id]
                            bigStoryListItems.add(NewsListHeroContentItem(ViewTypes.VIEW_TYPE_CONTENT_HERO, big, headlineText, imageUrl, false, true, true, null).apply { isBigStoryArticle = true })
                        }
                        else -> {
                            val contentHeadline = contentFeed.bigStoryFrontHeadlines[big.id]
                            val imageUrl = contentFeed.bigStoryPromoImages[big.id]
                            bigStoryListItems.add(NewsListContentItem(ViewTypes.VIEW_TYPE_CONTENT, big, contentHeadline, imageUrl).apply { isBigStoryArticle = true })
                        }
                    }
                }
                // The first ad is placed right after the big story articles.
                if (!hideAds) {
                    // Always uses ad index 0, the slot that the module loop leaves unshown in
                    // big-story mode.
                    bigStoryListItems.add(SectionNewsListAdItem(ViewTypes.VIEW_TYPE_AD_0, 0, cst, navModule.url, contentFeed.ssts, isBigStoryOn, SectionNewsListPresenter.ParamountTracker.getMostRecentParamountState(currentAdCount) ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN))
                    adCountToViewTypeMap.put(0, ViewTypes.VIEW_TYPE_AD_0) // Add this pos to the map, just in case it was never added
                }
                bigStoryListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_TOP_STORIES, "Top Stories"))
                bigStoryListItems.addAll(listItems)
                bigStoryListItems
            }
    }



    /**
     * Maps a non-section module type to its row view type. Ad modules take a numbered ad type from
     * the running ad count, and unmapped types yield VIEW_TYPE_NONE.
     */
    fun getViewType(type: FrontElementType, adCount: Int) : Int {
        return when (type) {
            FrontElementType.WEATHER -> ViewTypes.VIEW_TYPE_WEATHER
            FrontElementType.SCORES -> ViewTypes.VIEW_TYPE_SCORES
            FrontElementType.AD -> getAdViewType(adCount)
            FrontElementType.OEMBED -> ViewTypes.VIEW_TYPE_OEMBED
            FrontElementType.NEWSLETTER -> ViewTypes.VIEW_TYPE_NEWSLETTER
            FrontElementType.DAY_GALLERY -> ViewTypes.VIEW_TYPE_DAY_GALLERY
            FrontElementType.PROMO_MODULE -> ViewTypes.VIEW_TYPE_LOCAL_PROMO
            FrontElementType.SECTION_POPULAR -> ViewTypes.VIEW_TYPE_POPULAR
            FrontElementType.TOPICS -> ViewTypes.VIEW_TYPE_TOPICS
            FrontElementType.BRANDED_CONTENT -> ViewTypes.VIEW_TYPE_BRANDED_CONTENT
            FrontElementType.PERSONALIZE -> ViewTypes.VIEW_TYPE_PERSONALIZATION
            FrontElementType.AD_FREE_INLINE -> ViewTypes.VIEW_TYPE_AD_FREE_INLINE
            FrontElementType.ENHANCED_FEEDBACK -> ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE
            FrontElementType.SECTION_CAUGHT_UP -> ViewTypes.VIEW_TYPE_CAUGHT_UP
            FrontElementType.PREMIUMCONTENT -> ViewTypes.VIEW_TYPE_PREMIUM_CONTENT
            else -> ViewTypes.VIEW_TYPE_NONE
        }
    }

    /**
     * Builds up to itemCount rows from the secondary feed that matches the module's section type,
     * walking past skipped articles until enough rows exist or the feed ends. For example, with
     * itemCount 4, a feed of 6 and 2 of the first 4 skipped, it reads up to index 5 to produce 4
     * rows; with more skips it returns fewer. Returns an empty list when the loader has no such
     * feed.
     */
    private fun fillSection(frontModuleConfig: FrontModuleConfig, contentLoader: NavModuleContentLoader, mainContents : List<Content>? = null): List<NewsListViewModel.NewsListItem> {
        val items = mutableListOf<NewsListViewModel.NewsListItem>()

        val secondaryFeed = contentLoader.getSecondaryFeed(frontModuleConfig.type.toSectionType())
        secondaryFeed?.let { feed ->
            var contentSize = if (frontModuleConfig.itemCount > feed.contents.size) feed.contents.size else frontModuleConfig.itemCount
            var position = 0;
            // position counts the rows produced and index counts the feed entries read; a skipped
            // entry advances only index.
            var index = 0;
            while (position < contentSize && index < feed.contents.size) {

                val content = feed.contents[index++]
                // Only the your-sections call passes mainContents, so only that call skips
                // articles already in the main feed.
                if (mainContents?.firstOrNull {it.id == content.id} != null) {
                    continue
                }

                // make sure we maintain all ids that have been incoming for your sections
                if (frontModuleConfig.type == FrontElementType.SECTION_YOUR_SECTIONS || frontModuleConfig.type == FrontElementType.SECTION_LOCAL) {
                    // Both id sets are reached through the SectionNewsListFragment class, so they
                    // are shared across instances. Ids already marked as incoming are skipped, and
                    // each id shown here is added to the outgoing set.
                    if (SectionNewsListFragment.incomingExcludeIds.contains(content.id)) {
                        continue
                    }
                    SectionNewsListFragment.outgoingExcludeIds.add(content.id)
                }

                val item: NewsListViewModel.NewsListItem
                when (frontModuleConfig.type) {
                    FrontElementType.SECTION_POPULAR -> {
                        val section = frontModuleConfig.type.toSectionType()
                        // Popular rows carry their position within this section, starting at 0.
                        item = NewsListPopularContentItem(ViewTypes.VIEW_TYPE_CONTENT_POPULAR, content, section, position)
                    }

                    FrontElementType.SECTION_YOUR_SECTIONS, FrontElementType.SECTION_LOCAL ->  {
                        val viewTypeContent = getContentItemViewType(frontConfig, content)
                        val headlineText = feed.contentsFrontHeadlines[content.id]
                        val imageUrl = feed.contentsPromoImages[content.id]

                        val section = frontModuleConfig.type.toSectionType()
                        // Local and your-sections rows use the local item type, tagged with their
                        // section.
                        item = NewsListLocalContentItem(viewTypeContent, content, headlineText, imageUrl, section)
                    }

                    else -> {
                        val viewTypeContent = getContentItemViewType(frontConfig, content)
                        val headlineText = feed.contentsFrontHeadlines[content.id]
                        val imageUrl = feed.contentsPromoImages[content.id]

                        val section = frontModuleConfig.type.toSectionType()
                        item = NewsListContentItem(viewTypeContent, content, headlineText, imageUrl, section)
                    }
                }
                items.add(item)
                position++
            }
        }
        return items
    }

    /**
     * A content row gets the plain type or the gloss-promoted type. When inline galleries are
     * enabled, a photo gallery whose primary tag has the one fixed id becomes an inline gallery
     * row instead, overriding gloss promotion.
     */
    fun getContentItemViewType(frontConfig: FrontConfig?, content: Content): Int {
        var viewTypeContent = if (FrontUtilities.isPromotedToGloss(frontConfig, content, false)) {
            ViewTypes.VIEW_TYPE_CONTENT_GLOSS_PROMOTED
        } else {
            ViewTypes.VIEW_TYPE_CONTENT
        }

        // Check if content is an inline gallery.
        if (content.contentType == Content.ContentType.PHOTOS && inlineGalleryEnabled && content.primaryTag != null && content.primaryTag?.id == "9f8721ed-77eb-480d-ae88-411150b73400") {
            viewTypeContent = ViewTypes.VIEW_TYPE_INLINE_GALLERY
        }
        return viewTypeContent
    }


    /**
     * Collects the ids of the main feed contents and of the contents shown in the front's sections.
     * Returns an empty set for the For You front.
     */
    private fun getVisibleContentIds(navModuleContentLoader: NavModuleContentLoader) : Set<String> {
        if (FrontUtilities.isForYouFront(navModule)) {
            return emptySet()
        }
        val result = hashSetOf<String>()

        // Every main feed article counts as visible, not only the ones placed as filler.
        with(navModuleContentLoader.mainFeed.contents) {
            forEach {
                result.add(it.id)
            }
        }

        frontConfig?.run {
            for (frontModuleConfig in moduleConfigs) {
                if (frontModuleConfig.type.isSectionType()) {
                    // the local section only counts when it shows local content
                    if (frontModuleConfig.type == FrontElementType.SECTION_LOCAL &&
                            FrontUtilities.getLocalSectionState(context, navModuleContentLoader) != FrontUtilities.LocalSectionState.LOCAL) {
                        continue
                    }
                    // Section ids come from the first itemCount entries of each section's feed,
                    // without the skips that fillSection applies.
                    addSectionContentIds(result, navModuleContentLoader, frontModuleConfig)
                }
            }
        }
        return result
    }


    /**
     * Adds the ids of the first min(itemCount, feed size) entries of the module's secondary feed.
     * For example, itemCount 5 with 3 entries adds 3 ids, and itemCount 2 with 6 entries adds 2.
     * Nothing is added when the loader has no feed for the section.
     */
    private fun addSectionContentIds(contentIds : MutableSet<String>, contentLoader: NavModuleContentLoader, frontModuleConfig: FrontModuleConfig) {
        val section = frontModuleConfig.type.toSectionType()
        if (contentLoader.getSecondaryFeed(section) != null) {
            contentLoader.getSecondaryFeed(section)?.run {
                contents?.run {
                    var contentSize = if (frontModuleConfig.itemCount != contents.size) frontModuleConfig.itemCount else contents.size
                    var index = 0
                    while (index < contentSize && index < contents.size) {
                        contentIds.add(this[index].id)
                        index++
                    }
                }
            }
        }
    }

    /**
     * Returns branded content tile position, if one is included in the front.  Otherwise, returns -1
     * if one is not included.
     * @return
     */
    override fun getBrandedContentTilePosition(): Int {
        // Find the branded content tile position
        val totalItemCount = newsListItems.size
        // The index is incremented as each row is read, so a match sits at index - 1. Only the
        // first branded content row is reported.
        if (totalItemCount > 0) {
            var index = 0
            do {
                val listItem: NewsListItem = newsListItems[index++]
                if (listItem.viewType == ViewTypes.VIEW_TYPE_BRANDED_CONTENT) return index - 1
            } while (index < totalItemCount)
        }
        return -1
    }

    /**
     * Maps a deep-link target type to the row view type to search for. Unlisted types yield 0,
     * which equals VIEW_TYPE_NONE.
     */
    private fun getDeepLinkFrontTargetViewType(frontElementType: FrontElementType): Int {
        var viewTypeTarget = 0
        when (frontElementType) {
            FrontElementType.WEATHER -> viewTypeTarget = ViewTypes.VIEW_TYPE_WEATHER
            FrontElementType.NEWSLETTER -> viewTypeTarget = ViewTypes.VIEW_TYPE_NEWSLETTER
            FrontElementType.DAY_GALLERY -> viewTypeTarget = ViewTypes.VIEW_TYPE_DAY_GALLERY
            FrontElementType.SECTION_LOCAL -> {
                // The local state is read with no loader. NONE means there is no local row, PROMO
                // means the promo row, and any other state means the local header.
                val localSectionState = FrontUtilities.getLocalSectionState(context, null)
                viewTypeTarget = when (localSectionState) {
                    FrontUtilities.LocalSectionState.NONE -> ViewTypes.VIEW_TYPE_NONE
                    FrontUtilities.LocalSectionState.PROMO -> ViewTypes.VIEW_TYPE_LOCAL_PROMO
                    else -> ViewTypes.VIEW_TYPE_HEADER_LOCAL
                }
            }
            FrontElementType.SECTION_EDITORS_PICKS -> viewTypeTarget = ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS
            FrontElementType.SECTION_CAUGHT_UP -> viewTypeTarget = ViewTypes.VIEW_TYPE_CAUGHT_UP
            else ->  {}
        }
        return viewTypeTarget
    }

    /**
     * Returns the index of the first row whose type matches the deep-link target, or -1. Unmapped
     * types search for VIEW_TYPE_NONE rows.
     */
    override fun getPositionFromFrontEmelentType(type: FrontElementType): Int {
        val viewType = getDeepLinkFrontTargetViewType(type)
        val totalItemCount = newsListItems.size
        if (totalItemCount > 0) {
            var index = 0
            do {
                val listItem = newsListItems[index++]
                if (listItem.viewType == viewType) return index - 1
            } while (index < totalItemCount)
        }
        return -1
    }

    /**
     * Returns the index of the first enhanced feedback row, or -1 when that module was hidden or
     * not configured.
     */
    override fun getEnhancedFeedbackPosition(): Int {
        // Find the enhanced feedback position
        val totalItemCount = newsListItems.size
        if (totalItemCount > 0) {
            var index = 0
            do {
                val listItem = newsListItems[index++]
                if (listItem.viewType == ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE) return index - 1
            } while (index < totalItemCount)
        }
        return -1
    }

    /**
     * Whichever of the your-sections header or CTA appears first decides the result; returns -1
     * when neither exists.
     */
    fun getFirstYourSectionsContentPosition(): Int {
        // Find the your sections position
        val totalItemCount = newsListItems.size
        if (totalItemCount > 0) {
            var index = 0
            do {
                val listItem = newsListItems[index++]
                if (listItem.viewType == ViewTypes.VIEW_TYPE_YOUR_SECTIONS_HEADER) {
                    return index // the position of the first item in the your sections
                } else if (listItem.viewType == ViewTypes.VIEW_TYPE_YOUR_SECTIONS_CTA) {
                    return index - 1 // the position of the cta
                }
            } while (index < totalItemCount)
        }
        return -1
    }

    /**
     * Same scan for the local section: the row after the header, or the promo row itself. In the
     * error state the row after the header is the error row.
     */
    fun getFirstLocalSectionContentPosition(): Int {
        // Find the local section position
        val totalItemCount = newsListItems.size
        if (totalItemCount > 0) {
            var index = 0
            do {
                val listItem = newsListItems[index++]
                if (listItem.viewType == ViewTypes.VIEW_TYPE_HEADER_LOCAL) {
                    return index // the position of the first item in the local section
                } else if (listItem.viewType == ViewTypes.VIEW_TYPE_LOCAL_PROMO) {
                    return index - 1 // the position of the promo
                }
            } while (index < totalItemCount)
        }
        return -1
    }

    /**
     * @return position of the first actual content item (or -1)
     */
    override fun getScrollTopPosition(): Int {
        // Find the first item that is not a section header
        val totalItemCount = newsListItems.size
        // Skips leading rows with no type and leading local or editor's picks headers. For
        // example, the rows [HEADER_LOCAL, CONTENT_HERO] give 1, and a list holding only such rows
        // gives -1.
        if (totalItemCount > 0) {
            var index = 0
            do {
                val listItem: NewsListItem = newsListItems[index++]
                if (listItem.viewType != ViewTypes.VIEW_TYPE_NONE && listItem.viewType != ViewTypes.VIEW_TYPE_HEADER_LOCAL && listItem.viewType != ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS) return index - 1
            } while (index < totalItemCount)
        }
        return -1
    }

    /**
     * Sets the caught-up row's count to the number of frozen ids not yet consumed, for example 2
     * when 5 ids are frozen and 3 have been read. Only the first caught-up row is updated, and
     * nothing happens when there is none.
     */
    fun updateCaughtUpCount() {
        newsListItems.firstOrNull{ it.viewType == ViewTypes.VIEW_TYPE_CAUGHT_UP }?.run {
            (this as CaughtUpItem).caughtUpCount = (caughtUpIds.filter {
                !RealmDb.isConsumed(it)
            }.size)
        }
    }

    /**
     * True when any content row holds video or VR video. Rows of other item classes are not
     * inspected.
     */
    override fun containsVideo(): Boolean {
        for (newsListItem in newsListItems) {
            if (newsListItem is NewsListViewModel.NewsListContentItem &&
                    (newsListItem.content.contentType == Content.ContentType.VIDEO || newsListItem.content.contentType == Content.ContentType.VRVIDEO)) {
                return true
            }
        }
        return false
    }

    /**
     * Ad indexes 0 to 4 map to the five numbered ad types, and any higher index yields
     * VIEW_TYPE_NONE. isAd rejects that type, so a sixth ad module falls through to a bare NONE
     * row.
     */
    private fun getAdViewType(currentAdCount: Int): Int {
        return when (currentAdCount) {
            0 -> ViewTypes.VIEW_TYPE_AD_0
            1 -> ViewTypes.VIEW_TYPE_AD_1
            2 -> ViewTypes.VIEW_TYPE_AD_2
            3 -> ViewTypes.VIEW_TYPE_AD_3
            4 -> ViewTypes.VIEW_TYPE_AD_4
            else -> ViewTypes.VIEW_TYPE_NONE
        }
    }

    /**
     * True only for the five numbered ad types; the local and your-sections ad types are not
     * included.
     */
    fun isAd(viewType: Int) : Boolean {
        return viewType == ViewTypes.VIEW_TYPE_AD_0 || viewType == ViewTypes.VIEW_TYPE_AD_1 || viewType == ViewTypes.VIEW_TYPE_AD_2 || viewType == ViewTypes.VIEW_TYPE_AD_3 || viewType == ViewTypes.VIEW_TYPE_AD_4
    }
}
