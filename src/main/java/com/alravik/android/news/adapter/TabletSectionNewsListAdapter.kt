/*
 * Turns a section's news list into tablet RecyclerView rows, reading every row from the view
 * model's newsListItems list. getItemViewType passes most item types through unchanged, but
 * replaces grouping types with the row's position. onCreateViewHolder uses that position to look
 * up the grouping and choose its layout, and onBindViewHolder casts each item to the type its
 * holder expects. continuousLoadMore appends batches of fetched stories, and the removal and
 * update methods change the list and then send matching notify calls. The branded content tile is
 * shared between the adapter and the grouping holders through brandedContentView,
 * brandedContentModule and brandedContentAcquired.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.news.R
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.piano.PianoUtil
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.view.ActionViewTemplate
import com.alravik.android.news.ui.view.AdFreeInlineView
import com.alravik.android.news.ui.view.ContinuousLoadMoreView
import com.alravik.android.news.ui.view.EnhancedFeedbackViewModel
import com.alravik.android.news.ui.view.FeaturedTopicsFrontView
import com.alravik.android.news.ui.view.Front
import com.alravik.android.news.ui.view.ModuleGrouping
import com.alravik.android.news.ui.view.frontgrouping.FrontGroupingLayout
import com.alravik.android.news.ui.view.frontmodule.BigStoryHeroModule
import com.alravik.android.news.ui.view.frontmodule.BrandedContentModule
import com.alravik.android.news.ui.view.frontmodule.CollapseModule
import com.alravik.android.news.ui.view.frontmodule.GlossyModule
import com.alravik.android.news.ui.view.frontmodule.GlossySquareModule
import com.alravik.android.news.ui.view.frontmodule.HeroModule
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.frontmodule.PopularModule
import com.alravik.android.news.ui.view.frontmodule.ScoresModule
import com.alravik.android.news.ui.view.frontmodule.StandardModule
import com.alravik.android.news.ui.view.frontmodule.TallModule
import com.alravik.android.news.ui.view.frontmodule.WeatherModule
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.ui.view.model.TabletSectionNewsListViewModel
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.subscriptions.SubscriptionManager
import kotlin.collections.drop
import kotlin.collections.take

/**
 * The listeners and the loader go to SectionNewsListAdapter. contentFeed and navModule are also
 * kept here so the getters below and onCreateViewHolder can read them.
 */
class TabletSectionNewsListAdapter(
    context: Context,
    private val contentFeed: ContentFeed,
    private val navModule: NavModule,
    navModuleContentLoader: NavModuleContentLoader,
    sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
    paramountAdRequestListener: AdUtility.ParamountAdRequestListener,
    adInteractionListener: AdUtility.AdInteractionListener,
    iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
    emailSubmissionListener: FrontUtilities.EmailSubmissionListener)
    : SectionNewsListAdapter(
        context, navModuleContentLoader, sectionNewsListClickListener, paramountAdRequestListener,
        adInteractionListener, iconStatusUpdateRegistrationListener, emailSubmissionListener) {

    /**
     * Built in init from the constructor's feed. Every position the adapter receives is an index
     * into its newsListItems list.
     */
    override var model: TabletSectionNewsListViewModel

    /**
     * Built once in init. It is handed to a branded content module either when the module is
     * created after setBrandedContentTile has run, or inside setBrandedContentTile itself.
     */
    override var brandedContentView: ViewGroup

    /**
     * Set by GroupingViewHolder each time it creates a requested branded content module. It stays
     * null until then, so the ?. calls in setBrandedContentTile and removeBrandedContentTile do
     * nothing before any such module exists.
     */
    var brandedContentModule: BrandedContentModule? = null
    /**
     * Becomes true inside setBrandedContentTile's posted block. getModuleAtPosition checks it so
     * that branded modules built later receive brandedContentView straight away.
     */
    var brandedContentAcquired = false

    init {
        // The model is created first because every later step here reads model.navModule,
        // model.newsListItems, model.cst or model.ssts.
        model = TabletSectionNewsListViewModel(context, contentFeed, navModule, navModuleContentLoader)
        // The -26 item is added at the end of the list, and onCreateViewHolder maps -26 to
        // ContinuousLoadMoreViewHolder. When results arrive, continuousLoadMore removes the list's
        // last item and expects it to be this trailer.
        if (isContinuousLoadMoreEnabled(context, model.navModule)) {
            model.newsListItems.add(NewsListViewModel.NewsListItem(-26))
        }

        // The helper receives the item list and view type -28, which onCreateViewHolder turns into
        // a PianoComposerHolder inflated from a web-view layout.
        PianoUtil.addInlineModuleFronts(context, model.newsListItems, -28)

        // The tile is built now from the section url, the ad config, cst and ssts, so it already
        // exists when setBrandedContentTile later attaches it.
        brandedContentView = getBrandedContentTile(context, model.navModule.url, ApplicationConfiguration.getAdConfig(context), model.cst, model.ssts)
    }

    fun getContentFeed(): ContentFeed {
        return contentFeed
    }

    fun getNavModule(): NavModule {
        return navModule
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
    }

    override fun updateYourSections() {
    }

    /**
     * Fixed negative view types map straight to holders. A view type of zero or more is a row
     * position, because getItemViewType returns the position for grouping items. Any other
     * negative type becomes a CollapseViewHolder. Because each grouping row has its own type, a
     * recycled grouping holder is only reused for the same position, so its layout always matches
     * its item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -29 -> PremiumContinuousLoadMoreViewHolder(ContinuousLoadMoreView(context),
                    navModule.feedUrlSuffixTablet, getExcludedAssetIds(context))
            -28 -> PianoComposerHolder(
                    LayoutInflater.from(context).inflate(R.layout.front_piano_webview, parent, false))
            -27 -> BigStoryGroupingViewHolder(
                    FrontGroupingLayout(parent.context, R.layout.front_big_story_grouping_single))
            -26 -> ContinuousLoadMoreViewHolder(ContinuousLoadMoreView(context),
                    navModule.feedUrlSuffixTablet, getExcludedAssetIds(context))
            -25 -> BigStoryGroupingViewHolder(
                    FrontGroupingLayout(parent.context, R.layout.front_big_story_grouping))
            -24 -> SectionHeaderViewHolder(FrontUtilities.getBigStoryTitleView(parent))
            -23 -> SectionHeaderViewHolder(FrontUtilities.getHeaderView(parent))
            -22 -> FeaturedTopicsViewHolder(FeaturedTopicsFrontView(context), context as ActivityNavigation)
            -21 -> SectionHeaderViewHolder(FrontUtilities.getHeaderView(parent))
            -20 -> {
                // The numberOfFrontCols resource picks the layout: a value of 3 gives the
                // three-column layout, and any other value gives the two-column one.
                val layoutId = if (context.resources.getInteger(R.integer.numberOfFrontCols) == 3)
                    R.layout.front_three_col_8 else R.layout.front_two_col_8
                LoadMoreGroupingViewHolder(FrontGroupingLayout(parent.context, layoutId))
            }
            -18 -> {
                if (EnhancedFeedbackViewModel::class != EnhancedFeedbackViewModel::class) {
                    throw IllegalStateException()
                }
                // The template's view model is the shared enhancedViewModel value held on
                // ActionViewTemplate, not a value taken from the list item.
                val template = ActionViewTemplate<EnhancedFeedbackViewModel>(context)
                template.viewModel = ActionViewTemplate.enhancedViewModel
                SectionNewsViewHolder(template)
            }
            -17 -> SectionNewsViewHolder(AdFreeInlineView(context))
            -16 -> ParamountViewHolder(parent)
            -15 -> FrontOembedViewHolder(FrontUtilities.getOembedView(parent.context))
            -12 -> LocalFooterViewHolder(FrontUtilities.getLocalFooterView(parent.context, parent))
            -11 -> LocalErrorViewHolder(FrontUtilities.getLocalErrorView(parent))
            -10 -> LocalPromoViewHolder(FrontUtilities.getLocalPromoView(parent.context))
            -8 -> SimpleViewHolder(FrontUtilities.getFooterView(parent.context))
            -7 -> DayGalleryViewHolder(parent.context, this)
            -6 -> SimpleViewHolder(FrontUtilities.getNewsLetterView(parent.context, emailSubmissionListener))
            -5 -> SectionHeaderLocalViewHolder(FrontUtilities.getSectionHeaderLocalView(parent))
            -4 -> SectionHeaderViewHolder(FrontUtilities.getHeaderView(parent))
            else -> {
                // Example: a grouping item at position 3 with type -9 makes getItemViewType return
                // 3. The item at index 3 is then cast to GroupingNewsListItem, and its
                // groupingViewModel.layoutId picks the layout. The cast holds only because
                // getItemViewType returns positions just for the -14, -9 and -2 items.
                if (viewType >= 0) {
                    val item = model.newsListItems[viewType] as TabletSectionNewsListViewModel.GroupingNewsListItem
                    val grouping = FrontGroupingLayout(parent.context, item.groupingViewModel.layoutId)
                    // The big-story flag is read once when the holder is created and kept for the
                    // holder's lifetime, so ad modules built later by that holder use it.
                    val bigStoryOn = model.isBigStoryOn
                    return GroupingViewHolder(grouping, bigStoryOn)
                }

                // Any other negative view type is a collapse item
                CollapseViewHolder(context)
            }
        }
    }

    /**
     * The holder's class decides which cast is applied to the item. These casts match only because
     * onCreateViewHolder built the holder from that same item's view type. SimpleViewHolder and
     * CollapseViewHolder have no branch here, but they still get the impression call and the tag
     * below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = model.newsListItems[position]
        when (holder) {
            is SectionHeaderViewHolder -> holder.bind(item as SectionNewsListViewModel.NewsListHeaderItem)
            is SectionHeaderLocalViewHolder -> holder.bind(item as SectionNewsListViewModel.NewsListHeaderItem, newsListClickListener)
            is GroupingViewHolder -> holder.bind(item as TabletSectionNewsListViewModel.GroupingNewsListItem, this)
            is LocalPromoViewHolder -> holder.bind(newsListClickListener)
            is LocalFooterViewHolder -> holder.bind(newsListClickListener)
            is LocalErrorViewHolder -> holder.bind(newsListClickListener)
            is FrontOembedViewHolder -> holder.bind(item as SectionNewsListViewModel.NewsListOembedItem, newsListClickListener, false, position)
            is ParamountViewHolder -> holder.bind(item as SectionNewsListViewModel.SectionNewsListAdItem, this)
            is DayGalleryViewHolder -> holder.bind(newsListClickListener)
            is SectionNewsViewHolder -> holder.bind(false, position)
            is ContinuousLoadMoreViewHolder -> holder.bind()
            is PremiumContinuousLoadMoreViewHolder -> holder.bind()
            is LoadMoreGroupingViewHolder -> holder.bind(item as TabletSectionNewsListViewModel.LoadMoreNewsListItem, this)
            is FeaturedTopicsViewHolder -> holder.bind(item as SectionNewsListViewModel.NewsListTopicsItem)
            is BigStoryGroupingViewHolder -> holder.bind(item as TabletSectionNewsListViewModel.BigStoryNewsListItem, this)
            is PianoComposerHolder -> holder.bind()
        }
        // This runs on every bind, so a row that scrolls out and is bound again reports another
        // impression.
        AnalyticsUtility.gaARModuleImpression(holder.itemView.context, item)
        // Rows of type -5 and -8, -16 ad rows in COLLAPSE mode, and the last row get the tag. The
        // ad cast is reached only when the type is -16, because || and && stop early. Grouping
        // rows return their position, which is never negative, so they can never equal these
        // types.
        if (getItemViewType(position) == -5
            || getItemViewType(position) == -8
            || (getItemViewType(position) == -16
                    && (item as SectionNewsListViewModel.SectionNewsListAdItem).paramountMode == ParamountLayout.ParamountMode.COLLAPSE)
            || position == itemCount - 1) {
            holder.itemView.tag = "NO_DECORATION_TAG"
        } else {
            // The tag is cleared on the else path because holders are recycled, and a tag set for
            // an earlier row would otherwise stay on the view.
            holder.itemView.tag = null
        }
    }

    /**
     * Types -14, -9 and -2 are replaced by the position itself, so an item at position 4 with type
     * -2 returns 4. Every other item returns its stored type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (model.newsListItems[position].viewType) {
            -14, -9, -2 -> position
            else -> model.newsListItems[position].viewType
        }
    }

    /**
     * A null or empty result only removes the trailer, so the list ends without a load-more row.
     * Otherwise the stories are filtered against groupings already shown and the trailer is
     * removed. An optional header is added, then whole batches, then possibly a new trailer.
     * Because the list changes in several places, the whole adapter is refreshed at the end.
     */
    override fun continuousLoadMore(contentList: Array<Content>?, searchCount: Int, isPremium: Boolean) {
        if (contentList != null && contentList.isNotEmpty()) {
            val loadMoreContent: List<Content> = filterLoadMore(contentList)
            AnalyticsUtility.trackContinuousLoadMore(context, loadMoreContent.size)
            // The old trailer is removed first, so the header and the batches are appended after
            // the existing rows instead of after the load-more row.
            model.newsListItems.removeAt(model.newsListItems.size - 1)

            val isAdFree = SubscriptionManager.hasFeatureAccess(context, "ad_free")
            // Ad-supported batches hold 5 stories. LoadMoreGroupingViewHolder then adds an ad
            // after the fifth story (adPosition 5), so both kinds of batch show six modules.
            val collectionSize = if (isAdFree) 6 else 5
            // Analytics positions continue from stories already counted. With contentCount at 20,
            // a batch of 5 records positions 20 to 24 and leaves contentCount at 25.
            var position = model.contentCount

            // The header is added only when searchCount equals the configured searchInterval
            // exactly. Any other count appends the batches without a header.
            if (searchCount == ApplicationConfiguration.getAppConfig(context).continuousLoadMoreConfig.searchInterval) {
                // Add the more stories header
                val headerResId = if (isPremium) R.string.more_premium_stories_header else R.string.more_stories_header
                val header = context.getString(headerResId)
                model.newsListItems.add(SectionNewsListViewModel.NewsListHeaderItem(-21, header))
            }

            var i = 0
            // Only full batches are added: the loop runs while a whole batch fits, so with a batch
            // size of 5 and 12 items it adds 0-4 and 5-9 and drops 10-11. An exact multiple adds
            // every batch, so 10 items make two batches.
            while (i * collectionSize + collectionSize <= loadMoreContent.size) {
                val collection = loadMoreContent.drop(i * collectionSize).take(collectionSize)
                // Each batch becomes one row that carries the adCount value in effect when it was
                // added. For ad-supported users each batch gets the next value; for ad-free users
                // every batch shares the same value.
                model.newsListItems.add(TabletSectionNewsListViewModel.LoadMoreNewsListItem(
                        TabletSectionNewsListViewModel.LoadMoreGroupingViewModel(collection), model.adCount))
                if (!isAdFree) {
                    // Only increment the ad count when we show an ad
                    model.adCount++
                }
                collection.forEach {
                    // Track the on-screen position of each item for analytics
                    AnalyticsUtility.setLoadMorePosition(it.id, position)
                    model.contentCount = model.contentCount + 1

                    position++
                }
                i++
            }

            // A new trailer is added only while searchCount is below the configured searchCount.
            // Premium loads use -29, which onCreateViewHolder maps to
            // PremiumContinuousLoadMoreViewHolder.
            if (searchCount < ApplicationConfiguration.getAppConfig(context).continuousLoadMoreConfig.searchCount) {
                // Add continuous load more
                val viewType = if (isPremium) -29 else -26
                model.newsListItems.add(NewsListViewModel.NewsListItem(viewType))
            }
            notifyDataSetChanged()

        } else {
            // Empty or null results end loading: the trailer is removed and nothing replaces it.
            model.newsListItems.removeAt(model.newsListItems.size - 1)
            notifyDataSetChanged()
        }
    }

    /**
     * A story is kept only if no GroupingNewsListItem in the list has an entry with the same id or
     * the same description. Items of any other class make the safe-call chain give null, which the
     * elvis turns into false. Each story is checked against every list item, so the cost grows
     * with the list length times the batch size.
     */
    private fun filterLoadMore(data: Array<Content>): List<Content> {
        val contentList = mutableListOf<Content>()
        for (content in data) {
            if (!model.newsListItems.any {
                        (it as? TabletSectionNewsListViewModel.GroupingNewsListItem)
                                ?.groupingViewModel
                                ?.content
                                ?.entries
                                ?.any { entry ->
                                    entry.value.id == content.id || entry.value.description == content.description
                                } ?:false
                    }) {
                contentList.add(content)
            }
        }
        return contentList
    }

    /**
     * getLocalPosition returns -1 when there is no local row, and in that case nothing changes.
     * After the removal, the range from that position to the new end is rebound so later rows
     * refresh. Example: 30 items with the promo at 4 leave 29 items, so rows 4 to 28 (25 rows) are
     * rebound.
     */
    override fun removeLocalPromo() {
        val localPosition = model.getLocalPosition()
        if (localPosition != -1) {
            model.newsListItems.removeAt(localPosition)
            notifyItemRemoved(localPosition)
            notifyItemRangeChanged(localPosition, model.itemCount - localPosition)
        }
    }

    /**
     * This follows the same steps as removeLocalPromo, using the position reported for the
     * enhanced feedback row.
     */
    override fun removeEnhancedFeedback() {
        val enhancedFeedbackPosition = model.getEnhancedFeedbackPosition()
        if (enhancedFeedbackPosition != -1) {
            model.newsListItems.removeAt(enhancedFeedbackPosition)
            notifyItemRemoved(enhancedFeedbackPosition)
            notifyItemRangeChanged(enhancedFeedbackPosition, model.itemCount - enhancedFeedbackPosition)
        }
    }

    override fun updateLocalItems() {
        val localPosition = model.getLocalPosition()

        // The local feed and its content queue are built even when no local row exists. A null
        // feed passes null contents to createContentQueue.
        val localContentFeed = navModuleContentLoader.getSecondaryFeed(FrontElementType.SECTION_LOCAL.toSectionType())
        val localGrouping = FrontUtilities.createContentQueue(localContentFeed?.contents, context,
                AdUtility.isBcTileEnabled(context))

        if (localPosition != -1) {
            // Only a GroupingNewsListItem at the local position gets the new queue. If the item
            // there is of another class, nothing is updated, but the two rows are still rebound.
            val groupingNewsListItem = model.newsListItems[localPosition] as? TabletSectionNewsListViewModel.GroupingNewsListItem
            groupingNewsListItem?.let {
                it.groupingViewModel?.setNewContentQueue(localGrouping, model)
            }

            // These position might need updates to show different number of local items
            notifyItemRangeChanged(localPosition, 2)
        }
    }

    /**
     * This is the same position removeLocalPromo and updateLocalItems use, so it is -1 when the
     * list has no local row.
     */
    override fun getLocalSectionFirstItemAdapterPosition(): Int {
        return model.getLocalPosition()
    }

    /**
     * The mode is stored before the row is refreshed. That way ParamountViewHolder.bind and the
     * COLLAPSE check in onBindViewHolder both read the new mode when the row matching adCount is
     * rebound.
     */
    override fun updateParamountAd(paramountMode: ParamountLayout.ParamountMode, adCount: Int) {
        model.updateParamountMode(paramountMode)
        notifyItemChanged(model.getPositionFromAdCount(adCount))
    }

    override fun getElementTypePosition(type: FrontElementType): Int {
        return model.getPositionFromFrontEmelentType(type)
    }

    /**
     * The work is posted to the main looper because RecyclerView adapter changes must happen on
     * the main thread. The flag set here makes modules built later receive brandedContentView. An
     * existing module gets the view at once, and its row is rebound if the model reports its
     * position.
     */
    override fun setBrandedContentTile() {
        Handler(Looper.getMainLooper()).post {
            brandedContentAcquired = true
            brandedContentModule?.setBrandedContentView(brandedContentView)
            val brandedContentTilePosition = model.getBrandedContentTilePosition()
            if (brandedContentTilePosition != -1) {
                notifyItemChanged(brandedContentTilePosition)
            }
        }
    }

    override fun removeBrandedContentTile() {
        // Only the current branded module is refreshed; brandedContentAcquired and the row
        // position are left as they are.
        Handler(Looper.getMainLooper()).post {
            brandedContentModule?.update(context)
        }
    }

    override fun getLocalSectionLength(): Int {
        return 1
    }

    /**
     * This holder is a nested class, not an inner one, so it reaches the adapter through the bind
     * argument. Its modules are stored in groupingViewModel.modules, which means they outlive the
     * holder. The first bind creates them, and later binds reuse and refresh them.
     */
    class GroupingViewHolder(itemView: View, private val isBigStoryOn: Boolean) :
        RecyclerView.ViewHolder(itemView) {
        private val frontGroupingLayout: FrontGroupingLayout = itemView as FrontGroupingLayout

        fun bind(data: TabletSectionNewsListViewModel.GroupingNewsListItem, adapter: TabletSectionNewsListAdapter) {
            initModules(data.groupingViewModel, adapter)
            frontGroupingLayout.setAdapter(ModuleGrouping(data.groupingViewModel.modules))
        }

        private fun initModules(data: TabletSectionNewsListViewModel.GroupingViewModel, adapter: TabletSectionNewsListAdapter) {
            // A grouping with no module configs creates and updates nothing, and setAdapter then
            // receives whatever modules the view model already holds.
            data.frontModuleConfigList.size.takeIf { it > 0 }?.let {
                for (positionInGrouping in 0 until it) {
                    // The loop runs in ascending order, so each new module is appended at index
                    // positionInGrouping. Example: with 3 configs and 1 stored module, index 0 is
                    // refreshed and indices 1 and 2 are created.
                    val frontModule = if (positionInGrouping >= data.modules.size) {
                        val frontModule =
                                getModuleAtPosition(data, positionInGrouping, adapter)
                        // Add the module to the module list.
                        data.modules.add(frontModule)
                        frontModule
                    } else {
                        // Update the module if it already exists.
                        val existingModule: Front.FrontModule = data.modules[positionInGrouping]
                        // Modules that already exist get the adapter's current click listener, and
                        // update is called with this holder's context before they are shown again.
                        existingModule.setNewsListClickListener(adapter.newsListClickListener)
                        existingModule.update(itemView.context)
                        existingModule
                    }
                }
            }
        }

        /**
         * The config type at this index decides the module class. Types with no branch stay a
         * CollapseModule. Every module except a requested branded one gets the grouping's section
         * type before it is returned.
         */
        private fun getModuleAtPosition(data: TabletSectionNewsListViewModel.GroupingViewModel,
                                        positionInGrouping: Int,
                                        adapter: TabletSectionNewsListAdapter): Front.FrontModule {
            val frontModuleConfig = data.frontModuleConfigList[positionInGrouping]
            var newModule: Front.FrontModule = CollapseModule()
            when (frontModuleConfig.type) {
                FrontElementType.WEATHER -> {
                    // Create weather module at position.
                    val weatherModule = WeatherModule(itemView.context, adapter.newsListClickListener)
                    // Get the latest weather data.
                    adapter.refreshWeather()
                    // Update the holder's weather module.
                    adapter.weatherModule = weatherModule
                    newModule = weatherModule
                }
                FrontElementType.SCORES -> {
                    // Create scores module at position.
                    val scoresModule = ScoresModule(data.scoresLeague, itemView.context, adapter.newsListClickListener)
                    // Update the holder's scores module.
                    adapter.scoresModule = scoresModule
                    newModule = scoresModule
                }
                FrontElementType.AD -> {
                    // Create ad at position.
                    val adModule = FrontAdModule(itemView.context, data.adCount,
                            data.cst, data.ssts, data.sectionUrl, null, adapter.newsListClickListener,
                            isBigStory = isBigStoryOn)
                    // Update the holder's module.
                    adapter.frontAdModules[adapterPosition] = adModule
                    newModule = adModule
                }
                FrontElementType.GLOSSY_SQUARE -> {
                    // Content may be missing at this index. The headline and image lookups are
                    // keyed by content id, so both are null when the content or its id is null.
                    val content = data.content[positionInGrouping]
                    val frontHeadline = content?.id?.let { data.frontHeadlines[it] }
                    val image = content?.id?.let { data.promoImages[it] }
                    // If no valid position is passed make sure module doesn't attempt to record an ordinal position.
                    val glossyModuleSquare = GlossySquareModule(
                            itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                            adapter.newsListClickListener
                    )
                    glossyModuleSquare.setPosition(data.contentCount[positionInGrouping] ?: -1)
                    newModule = glossyModuleSquare
                }
                FrontElementType.GLOSSY -> {
                    val contentSize = data.contentCount[positionInGrouping] ?: -1
                    // A count of 0 gives lead mode 1, and any other value gives 2. A missing count
                    // becomes -1, so it also gives 2.
                    val glossyLeadModeType = if (contentSize == 0) 1 else 2
                    val content = data.content[positionInGrouping]
                    val frontHeadline = content?.id?.let { data.frontHeadlines[it] }
                    val image = content?.id?.let { data.promoImages[it] }
                    val glossyModule = GlossyModule(
                            itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                            glossyLeadModeType, data.brandLogoUrl, adapter.newsListClickListener
                    )
                    glossyModule.setPosition(data.contentCount[positionInGrouping] ?: -1)

                    newModule = glossyModule
                }
                FrontElementType.STANDARD -> {
                    val content = data.content[positionInGrouping]
                    val frontHeadline = content?.id?.let { data.frontHeadlines[it] }
                    val image = content?.id?.let { data.promoImages[it] }
                    val standardModule: Front.FrontModule
                    // The choice follows a fixed order: the popular layout comes first, then
                    // promotion to gloss (only a stored true counts, so null means no), then the
                    // plain standard module.
                    if (data.usePopularLayout) {
                        standardModule = PopularModule(
                                itemView.context, content, adapter.iconStatusUpdateRegistrationListener, null,
                                adapter.newsListClickListener, data.contentCount[positionInGrouping] ?: -1
                        )
                    } else if (data.promotedToGloss[positionInGrouping] == true) {
                        standardModule = GlossyModule(
                                itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                                1, data.brandLogoUrl,
                                adapter.newsListClickListener)
                    } else {
                        standardModule = StandardModule(
                                itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                                adapter.newsListClickListener)
                    }
                    standardModule.setPosition(data.contentCount[positionInGrouping] ?: -1)
                    newModule = standardModule
                }
                FrontElementType.POPULAR -> {
                    val content = data.content[positionInGrouping]
                    val popularModule = PopularModule(
                            itemView.context, content, adapter.iconStatusUpdateRegistrationListener, null,
                            adapter.newsListClickListener, data.contentCount[positionInGrouping] ?: -1)
                    popularModule.setPosition(data.contentCount[positionInGrouping] ?: -1)
                    newModule = popularModule
                }
                FrontElementType.HERO -> {
                    val isPackagedContentEnabled = adapter.model.frontConfig?.isPackagedContentEnabled ?: false
                    val content = data.content[positionInGrouping]
                    val frontHeadline = content?.id?.let { data.frontHeadlines[it] }
                    val image = content?.id?.let { data.promoImages[it] }
                    // && binds tighter than ||, so this means (packaged and has spikes) or (TEXT
                    // and not promo). Example: a promo TEXT story with no spikes becomes a
                    // GlossyModule. Null content fails both parts and also becomes a GlossyModule.
                    if ((isPackagedContentEnabled && content?.heroSpikes != null)
                            || (content?.contentType ?: null) == Content.ContentType.TEXT
                            && !(content?.isPromo ?: false)) {
                        newModule = HeroModule(itemView.context, content, frontHeadline, image,
                                adapter.iconStatusUpdateRegistrationListener, isPackagedContentEnabled, false, false,
                                adapter.newsListClickListener)
                    } else {
                        newModule = GlossyModule(
                                itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                                1, data.brandLogoUrl,
                                adapter.newsListClickListener)
                    }
                    newModule
                            .setPosition(data.contentCount[positionInGrouping] ?: -1)
                }
                FrontElementType.TALL -> {
                    val content = data.content[positionInGrouping]
                    val frontHeadline = content?.id?.let { data.frontHeadlines[it] }
                    val image = content?.id?.let { data.promoImages[it] }
                    val tallModule = TallModule(
                            itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                            adapter.newsListClickListener)
                    tallModule.setPosition(data.contentCount[positionInGrouping] ?: -1)
                    newModule =  tallModule
                }
                FrontElementType.BRANDED_CONTENT -> {
                    if (data.requestBrandedContent) {
                        val bcModule = BrandedContentModule(itemView.context, null, data.content[positionInGrouping])
                        // If the tile is not acquired yet, the module waits without a view.
                        // setBrandedContentTile later gives it the view through
                        // adapter.brandedContentModule.
                        if (adapter.brandedContentAcquired) {
                            bcModule.setBrandedContentView(adapter.brandedContentView)
                        }
                        bcModule.setPosition(data.contentCount[positionInGrouping] ?: -1)
                        adapter.brandedContentModule = bcModule
                        // The branded content module keeps its own section type
                        return bcModule
                    } else {
                        // When branded content is not requested, this slot is built exactly as a
                        // STANDARD slot is.
                        val content = data.content[positionInGrouping]
                        val frontHeadline = content?.id?.let { data.frontHeadlines[it] }
                        val image = content?.id?.let { data.promoImages[it] }
                        val standardModule: Front.FrontModule
                        if (data.usePopularLayout) {
                            standardModule = PopularModule(
                                    itemView.context, content, adapter.iconStatusUpdateRegistrationListener, null,
                                    adapter.newsListClickListener, data.contentCount[positionInGrouping] ?: -1
                            )
                        } else if (data.promotedToGloss[positionInGrouping] == true) {
                            standardModule = GlossyModule(
                                    itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                                    1, data.brandLogoUrl,
                                    adapter.newsListClickListener)
                        } else {
                            standardModule = StandardModule(
                                    itemView.context, content, frontHeadline, image, adapter.iconStatusUpdateRegistrationListener,
                                    adapter.newsListClickListener)
                        }
                        standardModule.setPosition(data.contentCount[positionInGrouping] ?: -1)
                        newModule = standardModule
                    }
                }
                else -> {
                }
            }

            newModule.setSectionType(data.sectionType)

            return newModule
        }
    }

    /**
     * This holder is an inner class, so it reads the adapter's model and context directly. Unlike
     * GroupingViewHolder, it builds new modules on every bind and keeps none of them.
     */
    inner class LoadMoreGroupingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val frontGroupingLayout: FrontGroupingLayout = itemView as FrontGroupingLayout
        private val adPosition = 5

        fun bind(data: TabletSectionNewsListViewModel.LoadMoreNewsListItem, adapter: TabletSectionNewsListAdapter) {
            val frontModuleList = mutableListOf<Front.FrontModule>()
            data.loadMoreGroupingViewModel.contentList.forEachIndexed { index, content ->
                if (listOf(Content.ContentType.PHOTOS, Content.ContentType.VIDEO, Content.ContentType.VIDEO_PLAYLIST).contains(content.contentType)) {
                    // Photos, videos and video playlists become lead-mode-1 glossy modules. Only
                    // photos receive the holder's adapterPosition; the others get -1, as do all
                    // standard modules.
                    val position = if (content.contentType == Content.ContentType.PHOTOS) adapterPosition else -1
                    frontModuleList.add(GlossyModule(itemView.context, content, null, null,
                            adapter.iconStatusUpdateRegistrationListener,
                            1, null,
                            adapter.newsListClickListener ).apply { setPosition(position) })
                } else {
                    frontModuleList.add(StandardModule(itemView.context, content, null, null,
                            adapter.iconStatusUpdateRegistrationListener,
                            adapter.newsListClickListener).apply { setPosition(-1) })

                }
                // Ad-free access is checked on every story. The ad follows the story at index 4,
                // so a batch shorter than five stories shows no ad.
                if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && index + 1 == adPosition) {
                    // Add Ad
                    frontModuleList.add(
                            FrontAdModule(itemView.context, data.adCount,
                                    model.cst, model.ssts.sstsPath, model.navModule.url, null, adapter.newsListClickListener,
                            isBigStory = model.isBigStoryOn))
                }
            }
            frontGroupingLayout.setAdapter(ModuleGrouping(frontModuleList))
        }

    }

    /**
     * The first story becomes a BigStoryHeroModule, which uses its shortHeadline rather than the
     * frontHeadlines entry. Stories at indices 1 to 3 become standard modules only when the
     * collection has at least four items. Example: 3 stories show the hero alone, and 6 stories
     * show the hero plus three standard modules.
     */
    inner class BigStoryGroupingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val frontGroupingLayout: FrontGroupingLayout = itemView as FrontGroupingLayout

        fun bind(data: TabletSectionNewsListViewModel.BigStoryNewsListItem, adapter: TabletSectionNewsListAdapter) {
            val frontModuleList = mutableListOf<Front.FrontModule>()
            data.bigStoryCollection.forEachIndexed { index, content ->
                val headline = data.frontHeadlines[content.id]
                val image = data.promoImages[content.id]
                if (index == 0) {
                    frontModuleList.add(BigStoryHeroModule(itemView.context, content, content.shortHeadline, image,
                            adapter.iconStatusUpdateRegistrationListener, adapter.newsListClickListener).apply { setPosition(index) })
                } else if (index < 4 && data.bigStoryCollection.size >= 4) {
                    frontModuleList.add(StandardModule(itemView.context, content, headline, image,
                            adapter.iconStatusUpdateRegistrationListener, true, adapter.newsListClickListener).apply { setPosition(index)})
                }
            }
            frontGroupingLayout.setAdapter(ModuleGrouping(frontModuleList))
        }
    }

    class ParamountViewHolder(parent: ViewGroup) : SectionNewsListAdapter.AdViewHolder(parent) {
        /**
         * The background colour is set again on every bind after the superclass bind. The header
         * and footer are shown only in PARAMOUNT mode and are hidden in every other mode.
         */
        override fun bind(data: SectionNewsListViewModel.SectionNewsListAdItem, adapter: SectionNewsListAdapter) {
            super.bind(data, adapter)
            paramountLayout.setBackgroundColor(ContextCompat.getColor(paramountLayout.context,
                    R.color.standard_background_color))
            if (data.paramountMode == ParamountLayout.ParamountMode.PARAMOUNT) {
                header.visibility = View.VISIBLE
                footer.visibility = View.VISIBLE
            } else {
                header.visibility = View.GONE
                footer.visibility = View.GONE
            }
        }
    }
}
