/*
 * Feeds a phone section front's RecyclerView from one PhoneSectionNewsListViewModel, whose
 * newsListItems list is the single source of positions. Each item carries an integer view type:
 * onCreateViewHolder turns that type into a holder class, and onBindViewHolder chooses the bind
 * call from the holder's class and casts the item at that position to the type that holder
 * expects. Later changes edit newsListItems in place and then send a matching notify call:
 * recommendation responses, continuous load-more pages, newsletter configs, branded tiles,
 * dismissed modules and refreshed Local or Your Sections slots. Recommendation results come back
 * through listeners that hold the adapter only weakly. The stateBundle field carries a restore
 * flag and pager state across instance-state saves.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.populateContent
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.BodyElement
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation
import com.alravik.android.content.news.articles.impl.AbstractArticle
import com.alravik.android.content.news.articles.impl.BodyElementImpl
import com.alravik.android.news.R
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.targeting.TargetingConfiguration
import com.alravik.android.news.impl.targeting.TargetingConfigModuleImpl
import com.alravik.android.news.impl.targeting.TargetingConfigurationImpl
import com.alravik.android.news.impl.targeting.module_components.AnalyticsImpl
import com.alravik.android.news.newsletter.NewsLetterConfig
import com.alravik.android.news.newsletter.NewsLetterModule
import com.alravik.android.news.newsletter.NewsLetterUseCase
import com.alravik.android.news.piano.PianoUtil
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.presenters.SectionNewsListPresenter
import com.alravik.android.news.ui.view.ActionViewTemplate
import com.alravik.android.news.ui.view.AdFreeInlineView
import com.alravik.android.news.ui.view.ContinuousLoadMoreView
import com.alravik.android.news.ui.view.EnhancedFeedbackViewModel
import com.alravik.android.news.ui.view.FeaturedTopicsFrontView
import com.alravik.android.news.ui.view.FrontArticle
import com.alravik.android.news.ui.view.FrontCaughtUpView
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.FrontGallery
import com.alravik.android.news.ui.view.FrontGlossArticle
import com.alravik.android.news.ui.view.FrontHeroArticle
import com.alravik.android.news.ui.view.FrontStackedHeroArticle
import com.alravik.android.news.ui.view.FrontStackedHeroArticlePager
import com.alravik.android.news.ui.view.PersonalizeContentView
import com.alravik.android.news.ui.view.SlateView
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.frontmodule.ScoresModule
import com.alravik.android.news.ui.view.frontmodule.WeatherModule
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.ui.view.model.PhoneSectionNewsListViewModel
import com.alravik.android.news.ui.view.natives.FrontArticleTopInfoView
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.news.utils.NavigationTransformer
import com.alravik.android.news.utils.OpinionLabeling
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.ReaderProfileRepository
import com.alravik.android.news.utils.TaboolaUtils
import com.alravik.android.news.utils.UrlProducer
import com.alravik.android.news.yoursections.views.FrontCTAYS
import com.alravik.android.news.yoursections.views.FrontFooterYS
import com.alravik.android.news.yoursections.views.FrontHeaderYS
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.GeneralUtilities
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView

import java.lang.ref.WeakReference

import kotlin.math.min

/**
 * Phone implementation of SectionNewsListAdapter; the base class supplies context, the click and
 * ad listeners, navModuleContentLoader and the cached weather and scores modules used below.
 */
class PhoneSectionNewsListAdapter : SectionNewsListAdapter {

    /**
     * Built once in the constructor and never replaced; every position passed to a notify call
     * indexes model.newsListItems.
     */
    override val model: PhoneSectionNewsListViewModel
    /**
     * Kept so holders created later can read the feed URL suffix and test whether the front is the
     * For You front.
     */
    val navModule: NavModule
    /**
     * A single view instance shared by every BrandedContentViewHolder; setBrandedContentTile
     * detaches it from its parent before it is shown again.
     */
    override var brandedContentView: ViewGroup
    /**
     * View types that onCreateViewHolder turns into AdViewHolder; continuousLoadMore appends a
     * fresh type for each ad it inserts, so this list only grows.
     */
    private var adViewTypes: MutableList<Int>

    /**
     * Requests from the latest recommendation batch; a new batch cancels all of them before it
     * sends its own.
     */
    private var taboolaRequestList : MutableList<CancelableRequest?> = mutableListOf()

    /**
     * Passed by reference to pagers and read by PersonalizedViewHolder; onViewStateRestored may
     * swap in the restored bundle, and onSaveInstanceState copies it out.
     */
    var stateBundle: Bundle

    /**
     * Order matters: the model must exist before anything reads newsListItems, and the
     * recommendation config is computed from the list size before the load-more rows are appended,
     * so those rows always end up last, which continuousLoadMore depends on when it drops the
     * final item.
     */
    constructor(
        context: Context,
        contentFeed: ContentFeed,
        navModule: NavModule,
        navModuleContentLoader: NavModuleContentLoader,
        sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
        paramountAdRequestListener: AdUtility.ParamountAdRequestListener,
        adInteractionListener: AdUtility.AdInteractionListener,
        iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
        emailSubmissionListener: FrontUtilities.EmailSubmissionListener
    ) : super(context, navModuleContentLoader, sectionNewsListClickListener, paramountAdRequestListener, adInteractionListener, iconStatusUpdateRegistrationListener, emailSubmissionListener) {
        this.navModule = navModule
        model = PhoneSectionNewsListViewModel(context, contentFeed, navModule, navModuleContentLoader)

        // Hands the live item list to PianoUtil together with view type 42; onCreateViewHolder
        // renders type 42 with PianoComposerHolder.
        PianoUtil.addInlineModuleFronts(context, model.newsListItems, 42)

        // The For You front never requests recommendations at construction time.
        if (!FrontUtilities.isForYouFront(model.navModule)) {
            // The size passed here counts the Piano items but not the load-more rows that are
            // appended next.
            val taboolaConfig = TaboolaUtils.createPreLoadMoreNewsListItems(context, model.navModule.name,
                isContinuousLoadMoreEnabled(context, model.navModule), model.newsListItems.size)
            if (taboolaConfig.isNotEmpty()) {
                requestTaboolaRecommendations(navModule, taboolaConfig)
            }
        }

        // Appends the row that onCreateViewHolder turns into ContinuousLoadMoreViewHolder;
        // continuousLoadMore later removes it and adds it back at the new end.
        if (isContinuousLoadMoreEnabled(context, model.navModule)) {
            model.newsListItems.add(NewsListViewModel.NewsListItem(39))
        }

        // If both load-more flags are on, both rows are appended and type 49 ends up last.
        if (isPremiumContinuousLoadMoreEnabled(context, model.navModule)) {
            model.newsListItems.add(NewsListViewModel.NewsListItem(49))
        }

        // Built once from the ad config and model.cst/model.ssts; this same view is handed to
        // every BrandedContentViewHolder.
        brandedContentView = getBrandedContentTile(context, model.navModule.url, ApplicationConfiguration.getAdConfig(context), model.cst, model.ssts)

        // Each type listed here, and each type added later, gets an AdViewHolder, because
        // onCreateViewHolder checks this list after all the fixed types.
        adViewTypes = mutableListOf(9, 10, 11, 12, 34, 35, 46)

        // Starts empty; VIEW_HAS_BEEN_RESTORED reads as false until onViewStateRestored runs.
        stateBundle = Bundle()
    }

    /**
     * Several types share a holder: 4, 33 and 37 use the plain header view, 6 and 8 both use
     * ContentViewHolder (8 with the popular layout), and 7 and 25 both use GlossContentViewHolder.
     * A type not matched anywhere, including ad types, falls through to CollapseViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 38) {
            return SectionHeaderViewHolder(FrontUtilities.getBigStoryTitleView(parent))
        } else if (viewType == 4) {
            return SectionHeaderViewHolder(FrontUtilities.getHeaderView(parent))
        } else if (viewType == 33) {
            return SectionHeaderViewHolder(FrontUtilities.getHeaderView(parent))
        } else if (viewType == 37) {
            return SectionHeaderViewHolder(FrontUtilities.getHeaderView(parent))
        } else if (viewType == 3) {
            return SectionHeaderLocalViewHolder(FrontUtilities.getSectionHeaderLocalView(parent))
        } else if (viewType == 5) {
            // isBigStoryOn is copied into the holder when it is created, so holders that already
            // exist keep the value from that moment.
            return HeroContentViewHolder(FrontHeroArticle(parent.context), model.isBigStoryOn)
        } else if (viewType == 47) {
            return StackedHeroContentViewHolder(FrontStackedHeroArticlePager(parent.context))
        } else if (viewType == 6) {
            // Both big-story flags are fixed per holder at creation; the click handler later uses
            // them to adjust the tracked position.
            return ContentViewHolder(FrontArticle(parent.context), model.isBigStoryOn, model.isBigStoryHeaderVisible)
        } else if (viewType == 8) {
            return ContentViewHolder(FrontArticle(parent.context, R.layout.front_article_popular), model.isBigStoryOn, model.isBigStoryHeaderVisible)
        } else if (viewType == 7) {
            return GlossContentViewHolder(FrontGlossArticle(parent.context))
        } else if (viewType == 25) {
            return GlossContentViewHolder(FrontGlossArticle(parent.context))
        } else if (viewType == 26) {
            return GalleryViewHolder(FrontGallery(parent.context), this)
        } else if (viewType == 24) {
            // Returns the same shared view each time, so only one holder can show the branded tile
            // at a time.
            return BrandedContentViewHolder(brandedContentView)
        } else if (viewType == 13) {
            // WeatherViewHolder and ScoresViewHolder receive the adapter so their modules can be
            // created once and cached on it.
            return WeatherViewHolder(parent.context, this)
        } else if (viewType == 14) {
            return ScoresViewHolder(parent.context, this)
        } else if (viewType == 27) {
            return PersonalizedViewHolder(LinearLayout(parent.context), this)
        } else if (viewType == 48) {
            return PremiumContentViewHolder(parent.context, this)
        } else if (viewType == 15) {
            return SimpleViewHolder(FrontUtilities.getNewsLetterView(parent.context, emailSubmissionListener))
        } else if (viewType == 16) {
            return DayGalleryViewHolder(parent.context, this)
        } else if (viewType == 18) {
            return LocalPromoViewHolder(FrontUtilities.getLocalPromoView(parent.context))
        } else if (viewType == 19) {
            return LocalErrorViewHolder(FrontUtilities.getLocalErrorView(parent))
        } else if (viewType == 20) {
            return LocalFooterViewHolder(FrontUtilities.getLocalFooterView(parent.context, parent))
        } else if (viewType == 17) {
            return SimpleViewHolder(FrontUtilities.getFooterView(parent.context))
        } else if (viewType == 23) {
            return FrontOembedViewHolder(FrontUtilities.getOembedView(parent.context))
        } else if (viewType == 28) {
            return SectionNewsViewHolder(AdFreeInlineView(context))
        } else if (viewType == 29) {
            // The template's view model is taken from a static on ActionViewTemplate, so every
            // template of this type shares it.
            val template = ActionViewTemplate<EnhancedFeedbackViewModel>(parent.context)
            template.viewModel = ActionViewTemplate.enhancedViewModel
            return SectionNewsViewHolder(template)
        } else if (viewType == 30) {
            return CaughtUpViewHolder(FrontCaughtUpView(parent.context))
        } else if (viewType == 31) {
            return ConfigurableViewHolder(SlateView(context))
        } else if (viewType == 39) {
            // The feed suffix and the excluded asset IDs are captured when the holder is created,
            // not when it is bound.
            return ContinuousLoadMoreViewHolder(ContinuousLoadMoreView(context), navModule.attributes.feedUrlSuffixPhone, getExcludedAssetIds(context))
        } else if (viewType == 49) {
            return PremiumContinuousLoadMoreViewHolder(ContinuousLoadMoreView(context), navModule.attributes.feedUrlSuffixPhone, getExcludedAssetIds(context))
        } else if (viewType == 36) {
            // The hosting context must be an ActivityNavigation that also implements
            // OnTopicFollowListener, or this cast throws ClassCastException.
            return FeaturedTopicsViewHolder(FeaturedTopicsFrontView(context), (context as ActivityNavigation) as ManageFollowTopicsActivity.OnTopicFollowListener)
        } else if (viewType == 40) {
            return TaboolaHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.recommended_front_header_view, parent, false))
        } else if (viewType == 42) {
            return PianoComposerHolder(LayoutInflater.from(context).inflate(R.layout.front_piano_webview, parent, false))
        } else if (viewType == 43) {
            return SstsMoreModuleCTAHolder(FrontCTAYS(parent.context), this)
        } else if (viewType == 44) {
            return SstsMoreModuleHeaderHolder(FrontHeaderYS(parent.context))
        } else if (viewType == 45) {
            return SstsMoreModuleFooterHolder(FrontFooterYS(parent.context))
        } else if (viewType == 41) {
            return NewsLetterViewHolder(NewsLetterModule(context))
        } else if (adViewTypes.contains(viewType)) {
            return AdViewHolder(parent)
        } else {
            // Fallback for any type not matched above.
            return CollapseViewHolder(parent.context)
        }
    }

    /**
     * Called from the constructor and after each load-more page. It cancels and forgets the
     * previous batch so that replies from an older layout cannot insert items at positions that no
     * longer apply, then sends one request for each position config.
     */
    fun requestTaboolaRecommendations(navModule: NavModule, configs: List<TaboolaUtils.SinglePositionTaboolaConfig>) {
        for (request in taboolaRequestList) {
            request?.cancel()
        }

        taboolaRequestList.clear()

        // Uses the cached device targeting ID when there is one; otherwise GeneralUtilities is
        // asked for the advertising ID, and its callback overwrites advertisingId only when it
        // returns a non-null value.
        var advertisingId = ""
        if (AdUtility.getDeviceTargetingId() != null) {
            advertisingId = AdUtility.getDeviceTargetingId()
        }
        else {
            GeneralUtilities.getAdvertisingId(context) { result ->
                if (result != null) {
                    advertisingId = result
                }
            }
        }

        // Stored in the companion, so the session is shared by every adapter instance and is later
        // replaced by TaboolaRecommendationRetrievalListener.onResponse.
        taboolaSession = TaboolaUtils.getCurrentSession(context)

        // Each config yields its own URL, built with that config's ad count and the section name.
        configs.forEach { taboolaConfig->
            val url = UrlProducer.produceTaboolaSectionRequestUrl(context, navModule, taboolaSession, advertisingId,
                taboolaConfig.config.adCount.toString(), navModule.name, true)
            // Each listener carries its own config, so the response knows its insert position and
            // header rule without depending on the order replies arrive in.
            val requestListener = TaboolaRecommendationRetrievalListener(this, context, taboolaConfig)

            val request = NewsContent.loadTaboolaRecommendation(url, requestListener)
            // Kept only so the next call to this method can cancel the request.
            taboolaRequestList.add(request)
        }
    }

    /**
     * The item's class must match what its view type's holder expects; a mismatch makes the cast
     * in the chosen branch throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = model.newsListItems[position]

        // Each branch is chosen by the holder's class, not by item.viewType, so a type that maps
        // to a shared holder reaches the same bind code.
        if (holder is SectionHeaderViewHolder) {
            holder.bind(item as SectionNewsListViewModel.NewsListHeaderItem)
        } else if (holder is SectionHeaderLocalViewHolder) {
            holder.bind(item as SectionNewsListViewModel.NewsListHeaderItem, newsListClickListener)
        } else if (holder is StackedHeroContentViewHolder) {
            holder.bind(item as SectionNewsListViewModel.NewsListHeroContentItem, newsListClickListener)
        } else if (holder is HeroContentViewHolder) {
            holder.bind(item as SectionNewsListViewModel.NewsListHeroContentItem, iconStatusUpdateRegistrationListener, newsListClickListener)
        } else if (holder is ContentViewHolder) {
            // Popular items are tested first because the popular bind also accepts
            // NewsListContentItem subtypes; testing the general type first would send popular
            // items to the wrong overload.
            if (item is SectionNewsListViewModel.NewsListPopularContentItem) {
                holder.bind(item, iconStatusUpdateRegistrationListener, newsListClickListener)
            } else if (item is NewsListViewModel.NewsListContentItem) {
                holder.bind(item, iconStatusUpdateRegistrationListener, newsListClickListener)
            }
        } else if (holder is GlossContentViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem, iconStatusUpdateRegistrationListener, newsListClickListener)
        } else if (holder is GalleryViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem)
        } else if (holder is BrandedContentViewHolder) {
            holder.bind()
        } else if (holder is AdViewHolder) {
            holder.bind(item as SectionNewsListViewModel.SectionNewsListAdItem, this)
        } else if (holder is WeatherViewHolder) {
            holder.bind()
        } else if (holder is PersonalizedViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListPersonalizedContentItem, newsListClickListener)
        } else if (holder is DayGalleryViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is LocalPromoViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is LocalFooterViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is LocalErrorViewHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is FrontOembedViewHolder) {
            val oembedItem = item as SectionNewsListViewModel.NewsListOembedItem
            holder.bind(oembedItem, newsListClickListener, isPositionTargetedContent(position), position)
        } else if (holder is SectionNewsViewHolder) {
            holder.bind(isPositionTargetedContent(position), position)
        } else if (holder is ConfigurableViewHolder) {
            holder.bind(item as SectionNewsListViewModel.ConfigurableViewItem)
        } else if (holder is CaughtUpViewHolder) {
            holder.bind(item as SectionNewsListViewModel.CaughtUpItem, newsListClickListener)
        } else if (holder is ContinuousLoadMoreViewHolder) {
            holder.bind()
        } else if (holder is PremiumContinuousLoadMoreViewHolder) {
            holder.bind()
        } else if (holder is FeaturedTopicsViewHolder) {
            holder.bind(item as SectionNewsListViewModel.NewsListTopicsItem)
        } else if (holder is TaboolaHeaderViewHolder) {
            holder.bind()
        } else if (holder is PianoComposerHolder) {
            holder.bind()
        } else if (holder is NewsLetterViewHolder) {
            holder.bind((item as NewsListViewModel.NewsListNewsLetterItem).config)
        } else if (holder is SstsMoreModuleCTAHolder) {
            holder.bind()
        } else if (holder is SstsMoreModuleFooterHolder) {
            holder.bind()
        } else if (holder is SstsMoreModuleHeaderHolder) {
            holder.bind(newsListClickListener)
        } else if (holder is PremiumContentViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListPremiumContentItem, iconStatusUpdateRegistrationListener, newsListClickListener)
        }
        // Runs on every bind, including rebinds caused by notifyItemChanged and by scrolling back.
        AnalyticsUtility.gaARModuleImpression(holder.itemView.context, item)

        // Tags the row for types 3 and 17, for ads whose paramountMode is COLLAPSE, and for the
        // final row; for example, with 20 items, position 19 is tagged. The isAd test comes before
        // the cast, so only ad items are cast. The tag is cleared otherwise because recycled
        // holders would keep the value from an earlier row.
        if (item.viewType == 3 || item.viewType == 17 ||
            (model.isAd(item.viewType) && (item as SectionNewsListViewModel.SectionNewsListAdItem).paramountMode == ParamountLayout.ParamountMode.COLLAPSE) ||
            position == (itemCount - 1)) {
                holder.itemView.tag = "NO_DECORATION_TAG"
        }
        else {
            holder.itemView.tag = null
        }
    }

    /**
     * Returns true only when a targeting response exists and lists this exact adapter position;
     * with no response, every position is false.
     */
    private fun isPositionTargetedContent(pos: Int): Boolean {
        if (model.targetingConfigResponse != null) {
            val response = model.targetingConfigResponse
            if (response!!.positions.contains(pos)) {
                return true
            }
        }
        return false
    }

    /**
     * Renders a FrontArticle for plain, popular, local and recommended items; the two big-story
     * flags are fixed when the holder is created.
     */
    class ContentViewHolder(itemView: View,
                            private val isBigStoryOn: Boolean,
                            val isBigStoryHeaderVisible: Boolean) : RecyclerView.ViewHolder(itemView) {
        val frontArticle: FrontArticle = itemView as FrontArticle
        /**
         * Every bind resets the layout params, background, data, listeners and visibility, so
         * nothing carries over from the item this recycled holder showed before.
         */
        fun bind(data: NewsListViewModel.NewsListContentItem,
                 iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                 sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            frontArticle.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            if(data.isBigStoryArticle) {
                frontArticle.setBackgroundColor(ContextCompat.getColor(frontArticle.context, R.color.bigstory_background_color))
            }
            else {
                frontArticle.setBackgroundColor(ContextCompat.getColor(frontArticle.context, R.color.standard_background_color))
            }

            val model = FrontContentViewModel.Mapper.map(data.content,
                    data.frontHeadline, data.promoImage, frontArticle.context,
                    FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME, "1_1")
            val viewed = RealmDb.isViewed(data.content.id)
            frontArticle.setData(model, iconStatusUpdateRegistrationListener, viewed, "1_1")
            setClickListeners(data, sectionNewsListClickListener, false, false)

            // Recommended items have no icons or top info; their description, which TaboolaPromo
            // sets as a fixed label, is shown in time2 instead.
            if (data.content is TaboolaPromo) {
                frontArticle.findViewById<ImageView>(R.id.icon_1).visibility = View.GONE
                frontArticle.findViewById<ImageView>(R.id.icon_2).visibility = View.GONE
                frontArticle.findViewById<TextView>(R.id.time2).visibility = View.VISIBLE
                frontArticle.findViewById<TextView>(R.id.time2).text = data.content.description
                frontArticle.findViewById<FrontArticleTopInfoView>(R.id.top_info).visibility = View.GONE
            }

            // Local items can be hidden by fadeLocalItems and fadeYourSectionsItems while keeping
            // their space (INVISIBLE); every other item is forced back to VISIBLE, because this
            // holder may last have shown a hidden local item.
            if (data is SectionNewsListViewModel.NewsListLocalContentItem) {
                frontArticle.visibility = if(data.visible) View.VISIBLE else View.INVISIBLE
            }
            else {
                frontArticle.visibility = View.VISIBLE
            }
        }

        /**
         * The popular variant always uses a white background and passes the item's own position to
         * the mapper in place of a front type and crop.
         */
        fun bind(data: SectionNewsListViewModel.NewsListPopularContentItem,
                 iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                 sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            frontArticle.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            frontArticle.setBackgroundColor(ContextCompat.getColor(frontArticle.context, R.color.white))
            val model = FrontContentViewModel.Mapper.map(data.content,
                data.frontHeadline, data.promoImage,
                frontArticle.context, FrontContentViewModel.Theme.THEME_LIGHT, data.position)
            val viewed = RealmDb.isViewed(data.content.id)
            frontArticle.setData(model, iconStatusUpdateRegistrationListener, viewed)
            setClickListeners(data, sectionNewsListClickListener, false, false)
        }

        /**
         * Both callers pass false for isLarge and isBoosted.
         */
        private fun setClickListeners(data: NewsListViewModel.NewsListContentItem,
                                      sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
                                      isLarge: Boolean,
                                      isBoosted: Boolean) {
            // The position is read when the click happens, not at bind time, so it reflects any
            // inserts or removals made since.
            frontArticle.setContentClickListener { v ->
                AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT, isLarge, isBoosted)
                // Load-more items report -1 in place of their adapter position.
                var position = -1
                if (data !is NewsListViewModel.LoadMoreNewsListContentItem) {
                    position = adapterPosition
                }

                // For big-story videos at position 4 or less, one is subtracted when the big-story
                // header is visible; for example, adapter position 3 becomes 2 before it is
                // tracked and passed on.
                if (isBigStoryOn && (data.content.contentType == Content.ContentType.VIDEO || data.content.contentType == Content.ContentType.VIDEO_PLAYLIST)) {
                    if (position <= 4) {
                        if(isBigStoryHeaderVisible) {
                            position -= 1
                        }
                        AnalyticsUtility.trackBigStoryArticle(frontArticle.context, position)
                    }
                }

                sectionNewsListClickListener.onContentClicked(data.content, frontArticle, position, data.sectionType)
            }

            frontArticle.setSaveClickListener { v -> sectionNewsListClickListener.onSaveClicked(data.content, v) }
            frontArticle.setShareClickListener { v -> sectionNewsListClickListener.onShareClicked(data.content, v) }
            frontArticle.setOnLongClickListener { v ->
                sectionNewsListClickListener.onLongClicked(data.content, v, layoutPosition)
                true
            }
        }
    }

    /**
     * The weather module is created on first use and cached on the adapter, so every weather
     * holder adds that same module's view to its frame.
     */
    class WeatherViewHolder(context: Context, adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(FrameLayout(context)) {
        private val weatherFrame: FrameLayout

        init {
            weatherFrame = itemView as FrameLayout

            if (adapter.weatherModule == null) {
                adapter.weatherModule = WeatherModule(weatherFrame.context, adapter.newsListClickListener)
            }
            weatherFrame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Added once in init rather than in bind, so rebinds only record an impression.
            weatherFrame.addView(adapter.weatherModule?.getView(weatherFrame))
        }

        fun bind() {
            AnalyticsUtility.gaModuleImpression(itemView.context, "weatherModule")
        }
    }

    /**
     * Creates the scores module once from the front config's league, which may be null, and caches
     * it on the adapter as weatherModule is cached.
     */
    class ScoresViewHolder(context: Context, adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(FrameLayout(context)) {
        private val scoresFrame: FrameLayout

        init {
            scoresFrame = itemView as FrameLayout

            if (adapter.scoresModule == null) {
                adapter.scoresModule = ScoresModule(adapter.model.frontConfig?.scoresLeague, scoresFrame.context, adapter.newsListClickListener)
            }
            scoresFrame.addView(adapter.scoresModule?.getView(scoresFrame))
        }

        fun bind() {
            AnalyticsUtility.gaModuleImpression(itemView.context, "scoresModule")
        }
    }

    /**
     * An inner class, so it can read navModule and stateBundle from the adapter.
     */
    inner class PremiumContentViewHolder(val context: Context, val adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(LinearLayout(context)) {
        /**
         * Passed as the position argument of every click and long-click from this module.
         */
        val forceOpenInStandaloneModule = -1
        var usePremiumStyle = false
        var headerTextColor = R.color.premium_content_module_header_color
        var backgroundColor = R.color.standard_offwhite_background_color
        var textColor = R.color.standard_prominent_text_color
        /**
         * Passed to the carousel in bind; contentView builds its own tag from the same prefix plus
         * a one-based index.
         */
        var analyticsModuleName = "premium|"

        init{
            (itemView as LinearLayout).orientation = LinearLayout.VERTICAL

            // The non-subscriber colors and usePremiumStyle are fixed at creation from the
            // subscription state at that moment; on the For You front the defaults are always
            // kept.
            if (!SubscriptionManager.hasSubscriptionAccess(context) && !FrontUtilities.isForYouFront(navModule)) {
                headerTextColor = R.color.premium_content_module_header_color_nonsub
                backgroundColor = R.color.premium_module_header_background
                textColor = R.color.white
                usePremiumStyle = true
            }
        }

        /**
         * Clears and rebuilds the row on every bind. With a content id it shows the header (except
         * on For You) and a carousel. Without one it shows a shimmer and sets data.updateView,
         * which asks the adapter to rebind this holder's current position, so the row is built
         * again once the content arrives.
         */
        fun bind(data: NewsListViewModel.NewsListPremiumContentItem,
                 iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                 newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            AnalyticsUtility.gaModuleImpression(itemView.context, "premium")
            (itemView as LinearLayout).removeAllViews()

            if(!data.content.id.isNullOrEmpty()) {
                // header
                if (!FrontUtilities.isForYouFront(navModule)) {
                    (itemView as LinearLayout).addView(header(newsListClickListener))
                }

                //carousel
                val carousel = FrontStackedHeroArticlePager(context)
                carousel.setBackgroundColor(ContextCompat.getColor(carousel.context, R.color.standard_background_color))
                // The carousel shares the adapter's stateBundle, so whatever it stores there is
                // saved and restored with the adapter's instance state.
                carousel.setData(data, newsListClickListener, analyticsModuleName, stateBundle)
                (itemView as LinearLayout).addView(carousel)
            }
            else {
                // placeholder until the content arrives, then this position is rebound
                (itemView as LinearLayout).addView(shimmer())
                data.updateView = {
                    adapter.notifyItemChanged(adapterPosition)
                }
            }
        }

        /**
         * Inflated against the row with attachToRoot false so the layout params resolve, and the
         * caller adds it to the row; its animation starts straight away.
         */
        fun shimmer(): View {
            (itemView as LinearLayout)
            val view = LayoutInflater.from(context).inflate(R.layout.premium_content_shimmer, (itemView as ViewGroup), false)
            (view as ShimmerFrameLayout).startShimmerAnimation()
            return view
        }

        /**
         * Non-subscribers get the navy gradient and headerTextColor; the View All target is looked
         * up by name in the navigation built from R.raw.nav_config.
         */
        fun header(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener): View {
            (itemView as LinearLayout)
            val header = LayoutInflater.from(context).inflate(R.layout.premium_content_header, itemView as ViewGroup, false)
            if (!SubscriptionManager.hasSubscriptionAccess(header.context)) {
                header.findViewById<ConstraintLayout>(R.id.container).background = ContextCompat.getDrawable(header.context, R.drawable.gradient_bottom_up_navy)
                header.findViewById<TextView>(R.id.premium_content_header_title).setTextColor(ContextCompat.getColor(header.context, headerTextColor))
                header.findViewById<TextView>(R.id.premium_content_view_all_text).setTextColor(ContextCompat.getColor(header.context, headerTextColor))
            }
            val navigation = NewsContent.getNavigation(header.context, R.raw.nav_config, NavigationTransformer())
            val module = navigation.getModuleByName(header.context.getString(R.string.for_subscribers_module_name))

            // The module is resolved when the header is built and captured, not looked up again on
            // each tap.
            header.findViewById<TextView>(R.id.premium_content_view_all_text).setOnClickListener { v ->
                sectionNewsListClickListener.onViewAllClicked(module)
            }

            return header
        }

        /**
         * Builds a stacked hero card whose clicks report forceOpenInStandaloneModule and
         * SectionType.PREMIUM_CONTENT.
         */
        fun hero(content: Content, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener): View {
            val frontArticle = FrontStackedHeroArticle(context)
            frontArticle.setBackgroundColor(ContextCompat.getColor(frontArticle.context, R.color.standard_background_color))

            val model = FrontContentViewModel.Mapper.map(content, content.headline, content.promoImage, frontArticle.context,
                    FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME)
            val viewed = RealmDb.isViewed(content.id)
            frontArticle.setData(model, sectionNewsListClickListener, viewed, 0)
            frontArticle.setContentClickListener { v ->
                sectionNewsListClickListener.onContentClicked(content, v, forceOpenInStandaloneModule, SectionType.PREMIUM_CONTENT)
            }
            frontArticle.setOnLongClickListener { v ->
                sectionNewsListClickListener.onLongClicked(content, v, forceOpenInStandaloneModule)
                true
            }
            return frontArticle
        }

        /**
         * Builds a full-width article card in the colors chosen at creation; non-subscriber mode
         * is added only when usePremiumStyle is set.
         */
        fun contentView(content: Content, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener, index: Int): View {

            val frontArticle = FrontArticle(context)
            frontArticle.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            frontArticle.setBackgroundColor(ContextCompat.getColor(frontArticle.context, backgroundColor))
            frontArticle.setData(FrontContentViewModel.Mapper.map(content, content.headline,
                content.promoImage, frontArticle.getContext(), FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME, "1_1"),
                iconStatusUpdateRegistrationListener, RealmDb.isViewed(content.id), "1_1")

            if(usePremiumStyle) {
                frontArticle.enablePremiumContentModuleNonSubscriberMode()
            }

            frontArticle.visibility = View.VISIBLE

            frontArticle.setContentClickListener { v->
                AnalyticsUtility.setOriginatingFrontCardContext(content.contentType != Content.ContentType.TEXT, false, false)
                // The analytics index is one-based: index 0 is reported as premium|1.
                AnalyticsUtility.gaModuleArticleTap(v.context, "premium|" + (index+1), content)
                sectionNewsListClickListener.onContentClicked(content, frontArticle, forceOpenInStandaloneModule, SectionType.PREMIUM_CONTENT)
            }
            frontArticle.setSaveClickListener { v -> sectionNewsListClickListener.onSaveClicked(content, v) }
            frontArticle.setShareClickListener { v -> sectionNewsListClickListener.onShareClicked(content, v) }
            frontArticle.setOnLongClickListener { v ->
                sectionNewsListClickListener.onLongClicked(content, v, forceOpenInStandaloneModule)
                true
            }
            return frontArticle
        }
    }

    /**
     * Rebuilds its PersonalizeContentView on each bind, because the module's view is attached
     * through setView each time.
     */
    inner class PersonalizedViewHolder(itemView: View, val adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(itemView) {
        init {
            (itemView as LinearLayout).orientation = LinearLayout.VERTICAL
        }

        fun bind(data: NewsListViewModel.NewsListPersonalizedContentItem,
                 sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            (itemView as LinearLayout).removeAllViews()

            val personalizeView = PersonalizeContentView((itemView as LinearLayout).context)
            data.module.setView(personalizeView, sectionNewsListClickListener)

            // The module refreshes itself only after the adapter has seen a state restore.
            if(stateBundle.getBoolean(VIEW_HAS_BEEN_RESTORED)) {
                data.module.update((itemView as LinearLayout).context)
            }

            AnalyticsUtility.gaModuleImpression((itemView as LinearLayout).context, data.module.analyticsTag)

            // Dismissing the module removes its item from the model before notifyItemRemoved, so
            // the list and RecyclerView agree; adapterPosition still gives the old index here
            // because RecyclerView learns of the removal only from that call.
            if (data.module.config.closeable) {
                personalizeView.closeButton.setOnClickListener { v->
                    AnalyticsUtility.gaModuleDismiss((itemView as LinearLayout).context, "personalizedModule" + data.module.analyticsTag)
                    AnalyticsUtility.trackGenericEvent("module|" + data.module.analyticsTag + "|x", personalizeView.context)
                    adapter.model.newsListItems.removeAt(adapterPosition)
                    personalizeView.setVisibility(View.GONE)
                    adapter.notifyItemRemoved(adapterPosition)

                    // Every personalized config whose title matches the shown title is disabled,
                    // which changes the in-memory app config objects, not only this list.
                    for (config in ApplicationConfiguration.getAppConfig((itemView as LinearLayout).context).personalizedModuleConfigs) {
                        if (config.title == personalizeView.title.text.toString()) {
                            config.enabled = false
                        }
                    }
                }
            }
            else {
                personalizeView.closeButton.visibility = View.INVISIBLE
            }
            (itemView as LinearLayout).addView(personalizeView)
        }
    }

    /**
     * Removes itself from the list and notifies RecyclerView when the view reports onClose.
     */
    class SstsMoreModuleCTAHolder(itemView: View, val adapter: SectionNewsListAdapter): RecyclerView.ViewHolder(itemView) {
        val view = itemView as FrontCTAYS

        fun bind() {
            AnalyticsUtility.gaModuleImpression(itemView.context, "yourSections")
            // Falls back to the literal sports section when the repository returns null.
            val section = ReaderProfileRepository.getRecommendedYourSectionsModuleSection(view.context) ?: "sports"
            view.bind(section, object: FrontCTAYS.InteractionListener {
                override fun onClose() {
                    AnalyticsUtility.gaModuleDismiss(itemView.context, "yourSections")
                    adapter.model.newsListItems.removeAt(adapterPosition)
                    adapter.notifyItemRemoved(adapterPosition)
                }
            })
        }
    }

    /**
     * Binds the sections stored in preferences, and routes clicks through SstsMoreHeaderListener
     * to the fragment's click listener.
     */
    class SstsMoreModuleHeaderHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val view = itemView as FrontHeaderYS

        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            AnalyticsUtility.gaModuleImpression(itemView.context, "yourSections")
            val sections = PreferencesManager.getSelectedSections(itemView.context)
            view.bind(sections, SstsMoreHeaderListener(sectionNewsListClickListener))
        }
    }

    /**
     * A new SstsMoreFooterListener is created on every bind.
     */
    class SstsMoreModuleFooterHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val view = itemView as FrontFooterYS

        fun bind() {
            view.bind(SstsMoreFooterListener())

        }
        
    }

    /**
     * Inner so it can pass the adapter's shared stateBundle to the pager.
     */
    inner class StackedHeroContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view: FrontStackedHeroArticlePager = itemView as FrontStackedHeroArticlePager
        var analyticsModuleName = "toptablehero|"

        fun bind(data: SectionNewsListViewModel.NewsListHeroContentItem,
                 sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            AnalyticsUtility.gaModuleImpression(itemView.context, "toptablehero")

            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.standard_background_color))

            view.setData(data, sectionNewsListClickListener, analyticsModuleName, stateBundle)
        }
    }

    /**
     * isBigStoryOn is fixed at creation, as in ContentViewHolder.
     */
    class HeroContentViewHolder(
        itemView: View,
        val isBigStoryOn: Boolean
    ) : RecyclerView.ViewHolder(itemView) {
        var frontArticle: FrontHeroArticle = itemView as FrontHeroArticle

        fun bind(
            data: SectionNewsListViewModel.NewsListHeroContentItem,
            iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
        ) {
            frontArticle.setHeroSpikesEnabled(data.heroSpikesEnabled)
            if (data.isBigStoryArticle) {
                frontArticle.setBackgroundColor(ContextCompat
                    .getColor(frontArticle.context, R.color.bigstory_background_color))
            } else {
                frontArticle.setBackgroundColor(ContextCompat
                    .getColor(frontArticle.context, R.color.standard_background_color))
            }

            // Card type 2 or 1 is set only for single-column items, depending on isTallHero; for
            // other items the card type is not touched.
            if(data.isSingleColumn) {
                if (data.isTallHero) {
                    frontArticle.setCardType(2)
                } else {
                    frontArticle.setCardType(1)
                }
            }

            val model = FrontContentViewModel.Mapper.map(
                data.content,
                data.frontHeadline,
                data.promoImage,
                frontArticle.context,
                FrontContentViewModel.Theme.THEME_LIGHT,
                FrontContentViewModel.FrontType.HOME
            )

            val viewed = RealmDb.isViewed(data.content.id)

            frontArticle.setData(model, iconStatusUpdateRegistrationListener, sectionNewsListClickListener, viewed)

            // Big-story videos are always tracked at index 0. Only single-column heroes mark the
            // click as a large card, and the position sent on is the layoutPosition at click time.
            frontArticle.setContentClickListener { v ->
                if (isBigStoryOn &&
                    (data.content.contentType == Content.ContentType.VIDEO
                            || data.content.contentType == Content.ContentType.VIDEO_PLAYLIST)
                ) {
                    AnalyticsUtility.trackBigStoryArticle(frontArticle.context, 0)
                }

                if(data.isSingleColumn) {
                    AnalyticsUtility.setOriginatingFrontCardContext(
                        data.content.contentType != Content.ContentType.TEXT,
                        true,
                        false
                    )
                }
                sectionNewsListClickListener.onContentClicked(data.content, v, layoutPosition, data.sectionType)
            }
            frontArticle.setShareClickListener { v -> sectionNewsListClickListener.onShareClicked(data.content, v) }
            frontArticle.setSaveClickListener { v ->
                sectionNewsListClickListener.onSaveClicked(data.content, v)
            }
            frontArticle.setOnLongClickListener { v ->
                sectionNewsListClickListener.onLongClicked(data.content, v, layoutPosition)
                true
            }
        }
    }

    /**
     * Renders FrontGlossArticle for both gloss view types; setStyle is always 0.
     */
    class GlossContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val frontGlossArticle: FrontGlossArticle

        init {

            frontGlossArticle = itemView as FrontGlossArticle
        }

        fun bind(
            data: NewsListViewModel.NewsListContentItem,
            iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
        ) {
            frontGlossArticle.setStyle(0)
            val model = FrontContentViewModel.Mapper.map(
                data.content,
                data.frontHeadline,
                data.promoImage,
                frontGlossArticle.context,
                FrontContentViewModel.Theme.THEME_LIGHT,
                FrontContentViewModel.FrontType.HOME
            )
            frontGlossArticle.setData(model, iconStatusUpdateRegistrationListener)
            setClickListeners(data, sectionNewsListClickListener)
        }

        private fun setClickListeners(data: NewsListViewModel.NewsListContentItem, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            frontGlossArticle.setContentClickListener {
                // The boosted flag is true only for items whose viewType is 25, so the two gloss
                // types differ only in analytics.
                view -> AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT, true, data.viewType == 25)
                sectionNewsListClickListener.onContentClicked(data.content, frontGlossArticle, adapterPosition, data.sectionType) }
            frontGlossArticle.setSaveClickListener { view -> sectionNewsListClickListener.onSaveClicked(data.content, view) }
            frontGlossArticle.setShareClickListener { view -> sectionNewsListClickListener.onShareClicked(data.content, view) }
            frontGlossArticle.setOnLongClickListener { it ->
                sectionNewsListClickListener.onLongClicked(data.content, it, layoutPosition)
                true
            }
        }

    }

    /**
     * Tracks the content it was last filled with, so rebinding the same content does not fetch the
     * slides again.
     */
    class GalleryViewHolder(itemView: View, private val phoneSectionNewsListAdapter: PhoneSectionNewsListAdapter) : RecyclerView.ViewHolder(itemView) {
        private val frontGallery: FrontGallery
        private var boundContent: Content? = null

        init {

            frontGallery = itemView as FrontGallery
        }

        /**
         * Checks identity, not id: a new object with the same id still triggers a repopulate.
         */
        fun bind(data: NewsListViewModel.NewsListContentItem) {
            // The gallery is populated when the view is empty or was last bound to other content.
            if (frontGallery.data == null || boundContent !== data.content) {
                boundContent = data.content
                val model = FrontContentViewModel()
                val topInfo = FrontContentViewModel.Mapper.getTopInfo(itemView.context, data.content, model)
                val topInfoTextView = frontGallery.findViewById<TextView>(R.id.top_info)
                if (topInfo != null && topInfoTextView != null) {
                    topInfoTextView.text = topInfo
                    val isOpinionEnabled = ApplicationConfiguration.getAppConfig(frontGallery.context).isOpinionLabelingEnabled
                    if (OpinionLabeling.show(frontGallery.context, topInfo.toString(), isOpinionEnabled)) {
                        topInfoTextView.setBackgroundColor(ContextCompat.getColor(frontGallery.context, R.color.opinion_background))
                    } else {
                        // A color value of 0 is fully transparent, which clears any opinion
                        // background left from an earlier bind.
                        topInfoTextView.setBackgroundColor(0)
                    }
                    topInfoTextView.setTextColor(FrontContentViewModel.Mapper.getAccentColor(model.accentColor, model.topInfo, frontGallery.context))
                    topInfoTextView.visibility = View.VISIBLE
                }
                // Uses the short headline when the item has no front headline.
                frontGallery.title.text = if (data.frontHeadline == null) data.content.getShortHeadline() else data.frontHeadline
                if (RealmDb.isViewed(data.content.id) && RealmDb.identifyViewedContentEnabled) {
                    frontGallery.title.setTextColor(ContextCompat.getColor(frontGallery.context, R.color.viewed_content_grey))
                } else {
                    frontGallery.title.setTextColor(ContextCompat.getColor(frontGallery.context, R.color.standard_prominent_text_color))
                }
                frontGallery.findViewById<View>(R.id.bottom_section).visibility = View.VISIBLE
                // The slides are fetched with PREFER_FRESH, and the gallery is filled in the
                // callback; data.content must be an AssetGallery, or the cast throws
                // ClassCastException.
                populateContent(ApiEnvironmentManager.isProduction(frontGallery.context), data.content,
                    caching = ContentRetriever.CachePolicy.PREFER_FRESH,
                    listener = GallerySlidesRetriever(data.content as AssetGallery, frontGallery, layoutPosition, phoneSectionNewsListAdapter))
            }
        }

        /**
         * Holds the adapter weakly so a slow fetch does not keep a dropped adapter alive; pos is
         * the layoutPosition captured at bind time.
         */
        private class GallerySlidesRetriever(val assetGallery: AssetGallery, val frontGalleryView: FrontGallery, val pos: Int, phoneSectionNewsListAdapter: PhoneSectionNewsListAdapter) : ContentRetrievalListener<Content> {
            val ref: WeakReference<PhoneSectionNewsListAdapter>

            init {
                ref = WeakReference(phoneSectionNewsListAdapter)
            }

            override fun onResponse(data: Content?) {
                val adapter = ref.get()
                if(adapter != null) {
                    frontGalleryView.setData(assetGallery, pos, frontGalleryView.context, adapter.newsListClickListener)
                    // Registers the gallery's inner adapter with the section adapter, and only
                    // while the section adapter still exists.
                    adapter.inlineGalleryAdapters.add(frontGalleryView.adapter)
                }
            }

            /**
             * On error the gallery is left as already populated, with no slides set.
             */
            override fun onError(e: Exception?) {}

        }
    }

    /**
     * Binds the shared branded view: it sets a fixed height of 129 dp and the standard background.
     */
    class BrandedContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val brandedContentView: ViewGroup = itemView as ViewGroup

        fun bind() {
            AnalyticsUtility.gaModuleImpression(itemView.context, "brandedContentModule")
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrontUtils.dpToPx(brandedContentView.context, 129))
            brandedContentView.layoutParams = params

            val backgroundColor = ContextCompat.getColor(brandedContentView.context, R.color.standard_background_color)
            brandedContentView.setBackgroundColor(backgroundColor)

            // The container is optional; when present, its first child must be an AdManagerAdView,
            // which is given a full-width 128-high size.
            val adViewContainer = brandedContentView.findViewById<ViewGroup>(R.id.adViewContainer)
            if (adViewContainer != null) {
                val adView = adViewContainer.getChildAt(0) as AdManagerAdView
                adView.setAdSizes(AdSize(AdSize.FULL_WIDTH, 128))
            }
        }
    }

    class TaboolaHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            AnalyticsUtility.gaModuleImpression(itemView.context, "taboolaModule")
            val color = ContextCompat.getColor(itemView.context, R.color.standard_background_color)
            itemView.setBackgroundColor(color)

            // The sponsor label opens a fixed page through an ACTION_VIEW intent.
            itemView.findViewById<TextView>(R.id.sponsoredLinksByTaboola).setOnClickListener { v ->
                val taboolaIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://popup.taboola.com/"))
                v.context.startActivity(taboolaIntent)
            }
        }
    }

    /**
     * Holds the adapter and context weakly so a pending recommendation request does not keep them
     * alive; the config says where the results go.
     */
    private class TaboolaRecommendationRetrievalListener(adapter : PhoneSectionNewsListAdapter,
                                                         context : Context,
                                                         val config: TaboolaUtils.SinglePositionTaboolaConfig? = null) : ContentRetrievalListener<TaboolaRecommendation> {

        private val ref : WeakReference<PhoneSectionNewsListAdapter>
        private val ctxRef : WeakReference<Context>

        init {
            ref = WeakReference(adapter)
            ctxRef = WeakReference(context)
        }

        override fun onResponse(data: TaboolaRecommendation?) {
            // A null reply is handled like an error, so the recommendation header is removed.
            if (data == null) {
                onError(null)
            }
            else {
                val adapter = ref.get()
                if(adapter != null) {
                    // The shared session is replaced from the reply before the items are inserted.
                    taboolaSession = TaboolaUtils.updateSession(data.session, ctxRef.get())
                    adapter.setRecommendedContentData(data, config)
                }
            }
        }

        /**
         * Removes only the first header item (type 40); assets already inserted stay in the list.
         */
        override fun onError(e: Exception?) {
            val adapter = ref.get()
            if(adapter != null) {
                adapter.removeRecommendedContent()
            }
        }
    }

    /**
     * Lets the item's template bind the view, then logs an in-view event if targeting has a module
     * for this adapter position.
     */
    class ConfigurableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: SectionNewsListViewModel.ConfigurableViewItem) {
            item.template.onBind(itemView)

            // Assumes the global targeting configuration is a TargetingConfigurationImpl, or this
            // cast throws ClassCastException.
            val module: TargetingConfigModuleImpl? = (TargetingConfiguration.targetingConfiguration as TargetingConfigurationImpl).
            getModuleByFrontPosition(adapterPosition) as? TargetingConfigModuleImpl
            if (module != null) {
                var moduleValue = ""
                // The last view-type analytics entry with a non-null value wins; with none, the
                // value stays empty.
                for (analytics in module.analytics) {
                    val analyticsImpl = analytics as AnalyticsImpl
                    if (analyticsImpl.type == "view" && analyticsImpl.value != null) {
                        moduleValue = analyticsImpl.value!!
                    }
                }

                // For value promo, module Sports and position 5, the tag reads
                // module|promo|inview|Sports|5.
                val analyticsTag = "module|$moduleValue|inview|${ActivityNavigation.getCurrentModule().name}|$adapterPosition"

                AnalyticsUtility.trackGenericEvent(analyticsTag, itemView.context)
                AnalyticsUtility.gaModuleImpression(itemView.context, analyticsTag)
            }
        }
    }

    class NewsLetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(config: NewsLetterConfig) {
            val view = (itemView as NewsLetterModule)
            view.bind(config)
        }
    }

    class CaughtUpViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val caughtUpView = view as FrontCaughtUpView

        /**
         * A count of -1 hides the view. The in-view event is sent once per item, guarded by
         * data.viewed: a count of 0 sends readagain and a positive count sends unread. The click
         * listener is set even when the view is hidden.
         */
        fun bind(data: SectionNewsListViewModel.CaughtUpItem, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            if(data.caughtUpCount == -1){
                caughtUpView.visibility = View.GONE
            }
            else
            {
                AnalyticsUtility.gaModuleImpression(itemView.context, "caughtUpModule")
                caughtUpView.updateCatchUpCount(data.caughtUpCount)

                if(!data.viewed) {
                    data.viewed = true
                    if (data.caughtUpCount == 0) {
                        AnalyticsUtility.trackGenericEvent("module|caughtup|inview|readagain", caughtUpView.context)
                    }
                    else {
                        AnalyticsUtility.trackGenericEvent("module|caughtup|inview|unread", caughtUpView.context)
                    }
                }
            }

            caughtUpView.setListener { v ->
                AnalyticsUtility.gaCatchUpModule(itemView.context)
                // No tap event is sent for -1; a count above 0 sends unread and 0 sends readagain.
                if(data.caughtUpCount != -1) {
                    if (data.caughtUpCount > 0) {
                        AnalyticsUtility.trackGenericEvent("module|caughtup|tap|unread", caughtUpView.context)
                    } else {
                        AnalyticsUtility.trackGenericEvent("module|caughtup|tap|readagain", caughtUpView.context)
                    }
                }
                sectionNewsListClickListener.onCaughtUpViewClicked()
            }
        }
    }

    /**
     * Lets the model recompute the count, then rebinds only the first type-30 row, if there is
     * one.
     */
    fun updateCaughtUpCount() {
        model.updateCaughtUpCount()

        val position = model.newsListItems.indexOfFirst { it.viewType == 30 }

        if(position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * Removes the shared view from its current parent first, because Android will not add a view
     * that already has a parent to another one.
     */
    override fun setBrandedContentTile() {
        brandedContentView.parent?.let {
            (it as ViewGroup).removeView(brandedContentView)
        }

        val adViewContainer = brandedContentView.findViewById<ViewGroup>(R.id.adViewContainer)
        if (adViewContainer != null) {
            val adView = adViewContainer.getChildAt(0) as AdManagerAdView
            adView.setAdSizes(AdSize(AdSize.FULL_WIDTH, 128))
        }

        // Rebinds only the tile's row when the model knows its position; otherwise the whole list
        // is refreshed.
        if (model.getBrandedContentTilePosition() != -1) {
            notifyItemChanged(model.getBrandedContentTilePosition())
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing when the model reports no tile, which it signals with -1.
     */
    override fun removeBrandedContentTile() {
        val brandedContentTilePosition = model.getBrandedContentTilePosition()
        if (brandedContentTilePosition != -1) {
            model.newsListItems.removeAt(brandedContentTilePosition)
            notifyItemRemoved(brandedContentTilePosition)
        }
    }

    /**
     * The model maps an ad count to a list position; the ad at that position gets the new
     * paramountMode, which onBindViewHolder then reads for the tag.
     */
    override fun updateParamountAd(paramountMode: ParamountLayout.ParamountMode, adCount: Int) {
        var adNumber = model.getPositionFromAdCount(adCount)
        if(adNumber != -1) {
            val adItem: SectionNewsListViewModel.SectionNewsListAdItem = model.newsListItems[adNumber] as SectionNewsListViewModel.SectionNewsListAdItem
            adItem.paramountMode = paramountMode
        }
        notifyItemChanged(adNumber)
    }

    override fun getElementTypePosition(type: FrontElementType): Int {
        return model.getPositionFromFrontEmelentType(type)
    }

    override fun getLocalSectionFirstItemAdapterPosition(): Int {
        return model.getFirstLocalSectionContentPosition()
    }

    override fun getLocalSectionLength(): Int {
        return model.localSectionLength
    }

    /**
     * Removes the item at the first local content position, then rebinds everything after it,
     * because position-based binds such as tags and targeting change; for example, index 10 with
     * 30 items left rebinds 10 through 29.
     */
    override fun removeLocalPromo() {
        val index = model.getFirstLocalSectionContentPosition()
        model.newsListItems.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, model.itemCount - index)
    }

    /**
     * Same removal-and-rebind pattern as removeLocalPromo, for the enhanced feedback position.
     */
    override fun removeEnhancedFeedback() {
        val index = model.getEnhancedFeedbackPosition()
        model.newsListItems.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, model.itemCount - index)
    }

    /**
     * Hides every NewsListLocalContentItem in the Your Sections range; they keep their space
     * because ContentViewHolder uses INVISIBLE. The loop also stops at the list size.
     */
    fun fadeYourSectionsItems() {
        val localStart = model.getFirstYourSectionsContentPosition()
        val localEnd = localStart + model.yourSectionsLength

        // fade all Content items in the Your Sections section.
        if (localStart < localEnd) {
            var i = localStart
            while (i < localEnd && i < model.newsListItems.size) {
                val item = model.newsListItems[i]
                if (item is SectionNewsListViewModel.NewsListLocalContentItem) {
                    item.visible = false
                }
                i++
            }
        }
        // The rebind covers one row more than the section; for example, a start of 12 and a length
        // of 5 hides 12 to 16 and rebinds 12 to 17.
        notifyItemRangeChanged(localStart, model.yourSectionsLength + 1)
    }

    /**
     * Same as fadeYourSectionsItems, over the Local section range.
     */
    fun fadeLocalItems() {
        val localStart = model.getFirstLocalSectionContentPosition()
        val localEnd = localStart + model.localSectionLength

        // fade all Content items in the Local section.
        if (localStart < localEnd) {
            var i = localStart
            while (i < localEnd && i < model.newsListItems.size) {
                val item = model.newsListItems[i]
                if (item is SectionNewsListViewModel.NewsListLocalContentItem) {
                    item.visible = false
                }
                i++
            }
        }
        notifyItemRangeChanged(localStart, model.localSectionLength + 1)
    }

    /**
     * Refills the Local slots in order from the secondary feed. It makes each slot visible and
     * recomputes its view type from its content.
     */
    override fun updateLocalItems() {
        val localSection = navModuleContentLoader.getSecondaryFeed(FrontElementType.SECTION_LOCAL.toSectionType())
        val contents = localSection?.contents

        // Shared across all slots, so each slot takes the next content that has not been used yet.
        var currentContentIndex = 0

        // update all Content items in the Local section.
        val localStart = model.getFirstLocalSectionContentPosition()
        val localEnd = localStart + model.localSectionLength
        var i = localStart
        while (i < localEnd) {
            if (model.newsListItems.size > i) {
                val item = model.newsListItems[i]
                if (item is SectionNewsListViewModel.NewsListLocalContentItem) {
                    item.visible = true
                    if (contents != null) {
                        val  modelCount = contents.size
                        // Content IDs that are in incomingExcludeIds are skipped, and each ID
                        // placed is recorded in outgoingExcludeIds. For example, with contents a,
                        // b and c and a excluded, the first slot gets b, the second c, and a third
                        // keeps its old content.
                        while(modelCount > currentContentIndex) {
                            val nextContent = contents[currentContentIndex++]
                            if (SectionNewsListFragment.incomingExcludeIds.contains(nextContent.id)) {
                                continue
                            }
                            SectionNewsListFragment.outgoingExcludeIds.add(nextContent.id)

                            item.content = nextContent
                            item.promoImage = localSection.contentsPromoImages[nextContent.id]
                            item.frontHeadline = localSection.contentsFrontHeadlines[nextContent.id]
                            break
                        }
                    }
                    // Runs even when no new content was found, so the view type follows whatever
                    // content the slot now holds.
                    item.viewType = model.getContentItemViewType(model.frontConfig, item.content)
                }
            }
            i++
        }
        notifyItemRangeChanged(localStart, model.localSectionLength + 1)
    }

    /**
     * i counts slots filled and modelCount counts contents used; skipped contents advance only
     * modelCount, so the loop ends when either the slots or the contents run out.
     */
    override fun updateYourSections() {
        val mainSection = navModuleContentLoader.mainFeed
        val ysSection = navModuleContentLoader.getSecondaryFeed(FrontElementType.SECTION_YOUR_SECTIONS.toSectionType())
        val ysModelItems = ysSection?.contents

        val mainItems = mainSection.contents

        val localStart = model.getFirstYourSectionsContentPosition()
        var i = 0
        var modelCount = 0
        // update all Content items in the Your Sections section.
        if (ysModelItems != null) {
            while((i < model.yourSectionsLength) && (modelCount < ysModelItems.size)) {

                // Get the next incoming ysModelContent.
                val ysNextContent: Content = ysModelItems.get(modelCount++)
                val currentModelIndex = localStart + i

                // Skip content that is already present in the Main List.
                val mainMatch = mainItems.firstOrNull{content -> content.id == ysNextContent.id}
                // Skips content that is already in the main feed, so it is not shown twice.
                if (mainMatch != null) {
                    continue
                }

                // Skip content that was already on screen.
                if (SectionNewsListFragment.incomingExcludeIds.contains(ysNextContent.id)) {
                    continue
                }

                val addingContentItem = model.newsListItems.get(currentModelIndex)
                if (addingContentItem is SectionNewsListViewModel.NewsListLocalContentItem) {
                    addingContentItem.visible = true
                    // modelCount has already moved past ysNextContent, so content is swapped in
                    // only when more entries follow it; for example, with 3 entries the third is
                    // not assigned, but the slot is still made visible and its type recomputed.
                    if (ysModelItems.size > modelCount) {
                        addingContentItem.content = ysNextContent
                        addingContentItem.promoImage = ysSection.contentsPromoImages[addingContentItem.content.id]
                        addingContentItem.frontHeadline = ysSection.contentsFrontHeadlines[addingContentItem.content.id]
                    }
                    addingContentItem.viewType = model.getContentItemViewType(model.frontConfig, addingContentItem.content)
                }
                i++
            }

            notifyItemRangeChanged(localStart, model.yourSectionsLength + 1)
        }
    }

    /**
     * Inserts one newsletter item for each config and then refreshes the whole list once.
     */
    fun newsLetterConfigsLoaded() {
        val configs = NewsLetterUseCase.insert(context, model.navModule.name)
        var firstIndex = -1
        // A config is used only when its position is at most the list size (equal means append)
        // and that spot is not already a newsletter item. Configs apply in order, so later
        // positions count earlier inserts; for example, with 10 items and positions 3 and 12,
        // position 3 is inserted and 12 is skipped because the list now has 11 items.
        configs?.let {
            it.forEach { config ->
                if (model.newsListItems.size >= config.position && !(model.newsListItems.size > config.position && model.newsListItems[config.position] is NewsListViewModel.NewsListNewsLetterItem)) {
                    if (firstIndex == -1) {
                        firstIndex = config.position
                    } else {
                        firstIndex = min(firstIndex, config.position)
                    }
                    model.newsListItems.add(config.position, NewsListViewModel.NewsListNewsLetterItem(config))


                }
            }
        }

        // firstIndex only records whether anything was inserted.
        if (firstIndex != -1) {

            // Several newsletter items may have been added, so the whole list is refreshed.
            notifyDataSetChanged()
        }
    }

    /**
     * Adds one load-more page: it drops the trailing load-more row, adds an optional header, the
     * new content and ads, and adds the load-more row back while searches remain. An empty or null
     * page only drops the trailing row.
     */
    override fun continuousLoadMore(contentList: Array<Content>?, searchCount: Int, isPremium: Boolean) {
        if (contentList != null && contentList.isNotEmpty()) {
            val startInsertPosition: Int = model.newsListItems.size
            // When the feature is on, incoming content that matches an existing item by id or
            // description is dropped before counting.
            val duplicateFilteredContent: List<Content> = if(ApplicationConfiguration.getAppConfig(context).contentApiFeatures.excludeAssetIds) {
                filterLoadMoreContent(contentList)
            }
            else {
                contentList.toList()
            }
            AnalyticsUtility.trackContinuousLoadMore(context, duplicateFilteredContent.size)
            // The new ads continue numbering after the ads already in the list, so their ad counts
            // stay unique.
            var adCount: Int = model.newsListItems.filterIsInstance<SectionNewsListViewModel.SectionNewsListAdItem>().size
            // view type given to each ad inserted by this load
            var tempType: Int = searchCount + 209

            // This relies on the last item being the load-more row, as the constructor and this
            // method always arrange.
            model.newsListItems.removeAt(model.newsListItems.size - 1)
            notifyItemRemoved(model.newsListItems.size)
            // The size after the removal is both the first inserted position and the start of the
            // range for recommendations.
            val taboolaTargetingLength = model.newsListItems.size
            var index: Int = model.newsListItems.size
            // The header is added only on the search whose count equals the configured interval;
            // its title depends on isPremium.
            if (searchCount == ApplicationConfiguration.getAppConfig(context).continuousLoadMoreConfig.searchInterval) {
                val titleText: Int
                if (isPremium) {
                    titleText = R.string.more_premium_stories_header
                } else {
                    titleText = R.string.more_stories_header
                }
                model.newsListItems.add(
                    SectionNewsListViewModel.NewsListHeaderItem(
                            33,
                            context.getString(titleText)
                    )
                )
            }

            // index starts at the first inserted position and advances only per content, so
            // headers and ads are not counted in the recorded load-more positions.
            duplicateFilteredContent.forEachIndexed { counter: Int, content: Content ->
                AnalyticsUtility.setLoadMorePosition(content.id, index)
                index++
                model.newsListItems.add(NewsListViewModel.LoadMoreNewsListContentItem(6, content))

                // Adds an ad after every fourth content (counters 3, 7, 11 and so on) unless the
                // user has ad_free access. Each ad gets a new view type added to adViewTypes so
                // that onCreateViewHolder returns an AdViewHolder for it. For example, 29 items
                // before the removal, 8 contents, the interval search and more searches left add 1
                // + 8 + 2 + 1 = 12 rows starting at 28.
                if (counter > 0 && (counter + 1) % 4 == 0 && !SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
                    model.newsListItems.add(SectionNewsListViewModel.SectionNewsListAdItem(tempType, adCount,
                        model.cst, model.navModule.url, model.cst, model.isBigStoryOn, SectionNewsListPresenter.ParamountTracker.getMostRecentParamountState(adCount)
                        ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN))
                    adViewTypes.add(tempType++)
                    adCount++
                }
            }

            // The load-more row comes back only while searchCount is below the configured limit,
            // as type 49 for premium and 39 otherwise.
            if (searchCount < ApplicationConfiguration.getAppConfig(context).continuousLoadMoreConfig.searchCount) {
                val loadMoreType = if(isPremium) 49 else 39
                model.newsListItems.add(NewsListViewModel.NewsListItem(loadMoreType))
            }

            // indexOf of a missing item gives -1 here, when no type-33 header exists.
            val headerPosition = model.newsListItems.indexOf(model.newsListItems.firstOrNull{item-> item.viewType == 33})
            val taboolaConfig = TaboolaUtils.createPostLoadMoreNewsListItems(context, model.navModule.name, taboolaTargetingLength, model.newsListItems.size, headerPosition)
            if (taboolaConfig.isNotEmpty()) {
                    requestTaboolaRecommendations(model.navModule, taboolaConfig)
            }
            // The second argument is the number of items added after the removed load-more row.
            notifyItemRangeInserted(taboolaTargetingLength, model.newsListItems.size - taboolaTargetingLength)
        } else if (model.newsListItems.isNotEmpty()) {
            // An empty page ends loading by removing the trailing row.
            val index = model.newsListItems.size - 1
            model.newsListItems.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Checks every incoming item against every content item in the list, so the cost grows with
     * both sizes.
     */
    private fun filterLoadMoreContent(data: Array<Content>): List<Content> {
        val filteredContent = mutableListOf<Content>()
        data.forEach {content ->
            val match = model.newsListItems.any { item ->
                val newsListItem = item as? NewsListViewModel.NewsListContentItem
                newsListItem?.content?.id == content.id ||
                        content.description == newsListItem?.content?.description
                // the description is compared too, so the same article is caught under another id
            }
            if(!match){
                filteredContent.add(content)
            }
        }
        return filteredContent
    }

    /**
     * Only the first header item (type 40) is removed, and the whole list is refreshed.
     */
    private fun removeRecommendedContent() {
        val modelItem = model.newsListItems.firstOrNull{
            it.viewType == 40
        }
        if (modelItem != null) {
            model.newsListItems.remove(modelItem)
            notifyDataSetChanged()
        }
    }

    /**
     * Synchronized because replies from several requests in one batch can each insert items.
     */
    @Synchronized
    private fun setRecommendedContentData(taboolaRecommendation: TaboolaRecommendation, taboolaConfig: TaboolaUtils.SinglePositionTaboolaConfig?) {
        if (model.newsListItems.isEmpty()) {
            return
        }

        // With no config, nothing is inserted, but the list is still refreshed below.
        taboolaConfig?.let {
            val taboolaModelConfig = it

            if (it.config.includeHeader) {
                // Results go to the config's adjustedPosition unless the config is both
                // pre-load-more and in the standard group; then they go just before the current
                // last item, so the load-more row stays last. For example, with 20 items the
                // header goes to 19, the assets follow, and the load-more row moves to the end.
                if(!taboolaModelConfig.isPreLoadMore || !taboolaModelConfig.isStandardTaboolaGroup) {
                    // include header
                    model.newsListItems.add(taboolaModelConfig.adjustedPosition, NewsListViewModel.NewsListItem(40))

                    // add assets
                    model.newsListItems.addAll(taboolaModelConfig.adjustedPosition + 1, taboolaRecommendation.assets.map {
                        val promo = TaboolaPromo(it)
                        NewsListViewModel.NewsListContentItem(6, promo, promo.frontHeadline)
                    })
                }
                else {
                    val currentLastIndex = model.newsListItems.size-1
                    // include header
                    model.newsListItems.add(currentLastIndex, NewsListViewModel.NewsListItem(40))

                    // add assets
                    model.newsListItems.addAll(currentLastIndex + 1, taboolaRecommendation.assets.map {
                        val promo = TaboolaPromo(it)
                        NewsListViewModel.NewsListContentItem(6, promo, promo.frontHeadline)
                    })
                }
            }
            else {
                // The same placement rules apply without a header.
                if(!taboolaModelConfig.isPreLoadMore || !taboolaModelConfig.isStandardTaboolaGroup) {
                    // add assets
                    model.newsListItems.addAll(taboolaModelConfig.adjustedPosition, taboolaRecommendation.assets.map {
                        val promo = TaboolaPromo(it)
                        NewsListViewModel.NewsListContentItem(6, promo, promo.frontHeadline)
                    })
                }
                else {
                    val currentLastIndex = model.newsListItems.size-1
                    // add assets
                    model.newsListItems.addAll(currentLastIndex, taboolaRecommendation.assets.map {
                        val promo = TaboolaPromo(it)
                        NewsListViewModel.NewsListContentItem(6, promo, promo.frontHeadline)
                    })
                }

            }
        }

        // A full refresh, because the inserts shift every later position.
        notifyDataSetChanged()
    }

    /**
     * Takes over the restored bundle when one is given, and always sets the restore flag that
     * PersonalizedViewHolder checks.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            stateBundle = savedInstanceState
        }
        stateBundle.putBoolean(VIEW_HAS_BEEN_RESTORED, true)
    }

    /**
     * Copies every entry, including the restore flag, into the outgoing state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putAll(stateBundle)
    }

    /**
     * Wraps one recommendation asset as an article. It has no body elements, its content type is
     * TEXT, and it always reports itself as a promo.
     */
    class TaboolaPromo : AbstractArticle {
        var frontHeadline: String
        var thumbnailUrl: String

        constructor() : super() {
            this.frontHeadline = ""
            this.thumbnailUrl = ""
        }

        /**
         * The asset's name becomes frontHeadline; its first thumbnail, if any, becomes
         * thumbnailUrl, and otherwise it stays empty.
         */
        constructor(article: TaboolaRecommendation.TaboolaAsset) : this() {
            authoringTypeCode = "promo"
            frontHeadline = article.name
            if(article.thumbnails?.isNotEmpty() == true) {
                thumbnailUrl = article.thumbnails.get(0).url
            }

            id = ""
            url = article.url
            // This fixed text is what ContentViewHolder shows in time2 for recommended items.
            description = "Ad Content"
        }

        override fun isPromo(): Boolean {
            return true
        }

        override fun getBodyElements(): MutableList<BodyElement> {
            return mutableListOf<BodyElement>()
        }

        override fun getInternalBodyElements(): MutableList<BodyElementImpl> {
            return mutableListOf<BodyElementImpl>()
        }

        /**
         * Ignores any body elements it is given.
         */
        override fun setBodyElements(bodyElements: MutableList<BodyElementImpl>?) {}

        override fun getContentType(): Content.ContentType? {
            return Content.ContentType.TEXT
        }
    }

    companion object {
        /**
         * Bundle key for the restore flag kept in stateBundle.
         */
        private const val VIEW_HAS_BEEN_RESTORED = "hasRestored"
        /**
         * Shared by all adapter instances; set when a batch is requested and replaced by each
         * successful reply.
         */
        private var taboolaSession : String? = null
    }

}
