/*
 * Base RecyclerView adapter for section fronts. It adds front-specific rows to NewsListAdapter:
 * section and local headers, local promo, error and footer rows, a day gallery, oembed cards,
 * featured topics, paramount ads, a Piano slot and continuous load-more. Concrete subclasses
 * supply the model, row positions and the insert or remove operations through abstract members.
 * The view holders here keep long-lived modules on the adapter so they survive rebinding:
 * dayGalleryModule, and frontAdModules keyed by view type. A load-more bind raises a search
 * counter and starts a search; ExtraContentRetrievalListener sorts the results and hands them to
 * continuousLoadMore on the main thread.
 */
package com.alravik.android.news.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.ads.entities.AdConfiguration
import com.alravik.android.ads.getFrontPageType
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.DEFAULT_CONTENT_TYPES
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.loadAssetSearchUsingCursor
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.news.R
import com.alravik.android.news.entities.ContinuousLoadMoreConfig
import com.alravik.android.news.entities.FrontConfig
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.PremiumContinuousLoadMoreConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.LocalProperty
import com.alravik.android.news.entities.targeting.TargetingConfiguration
import com.alravik.android.news.impl.targeting.TargetingConfigModuleImpl
import com.alravik.android.news.impl.targeting.TargetingConfigurationImpl
import com.alravik.android.news.impl.targeting.module_components.AnalyticsImpl
import com.alravik.android.news.piano.PianoUtil
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.presenters.SectionNewsListPresenter
import com.alravik.android.news.ui.view.ContinuousLoadMoreView
import com.alravik.android.news.ui.view.FeaturedTopicsFrontView
import com.alravik.android.news.ui.view.FrontOembed
import com.alravik.android.news.ui.view.HideAdDialogView
import com.alravik.android.news.ui.view.LocalFrontRibbon
import com.alravik.android.news.ui.view.LocalPromoView
import com.alravik.android.news.ui.view.frontmodule.DayGalleryModule
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.frontmodule.ScoresModule
import com.alravik.android.news.ui.view.frontmodule.WeatherModule
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

import java.lang.ref.WeakReference

/**
 * Only some constructor listeners are kept as public vals. The rest seed mutable properties below,
 * so they can be swapped after construction.
 */
abstract class SectionNewsListAdapter(context: Context,
                                      navModuleContentLoader: NavModuleContentLoader,
                                      sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
                                      val paramountAdRequestListener: AdUtility.ParamountAdRequestListener,
                                      val adInteractionListener: AdUtility.AdInteractionListener,
                                      iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                                      val emailSubmissionListener: FrontUtilities.EmailSubmissionListener) : NewsListAdapter(context) {

    /**
     * Structural hooks that each concrete layout implements. The view holders and ad callbacks in
     * this class call the ones they need, such as removeBrandedContentTile and
     * setBrandedContentTile.
     */
    abstract fun removeLocalPromo()

    abstract fun removeEnhancedFeedback()

    abstract fun updateYourSections()

    abstract fun updateLocalItems()

    abstract fun getElementTypePosition(type: FrontElementType): Int

    abstract fun getLocalSectionLength(): Int

    abstract fun getLocalSectionFirstItemAdapterPosition(): Int

    protected  var recyclerView : RecyclerView? = null

    var scoresModule: ScoresModule? = null
    /**
     * Stays null until something assigns it, and refreshWeather does nothing until then.
     */
    var weatherModule: WeatherModule? = null
    /**
     * Created lazily by DayGalleryViewHolder.bind and then reused by every later bind, so one
     * gallery view moves between frames instead of being rebuilt.
     */
    var dayGalleryModule: DayGalleryModule? = null

    /**
     * Read only when dayGalleryModule is first created, so replacing it later does not reach an
     * existing gallery module.
     */
    var iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener

    /**
     * Cumulative counters. Each load-more bind adds the configured searchInterval, and the
     * listener reports the running total to continuousLoadMore. For example, with an interval of
     * 10, the third bind reports 30. Nothing in this class resets them.
     */
    private var premiumContinuousLoadMoreSearchCount: Int = 0
    private var continuousLoadMoreSearchCount: Int = 0
    /**
     * Shared by the regular and premium load-more holders, so it holds only the most recently
     * started search.
     */
    private var continuousLoadMoreCancelableRequest: CancelableRequest? = null

    /**
     * Replaced on each getBrandedContentTile call and keeps the latest listener strongly
     * reachable. The listener itself refers back to this adapter and its context only through weak
     * references.
     */
    private var brandedContentTileInteractionListener: BrandedContentTileInteractionListener? = null

    fun refreshWeather() {
        weatherModule?.updateWeather()
    }

    var navModuleContentLoader: NavModuleContentLoader = navModuleContentLoader

    /**
     * Narrowed to the section-specific listener type, so the view holders can call front callbacks
     * such as onLocalFooterClicked.
     */
    override var newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener = sectionNewsListClickListener

    /**
     * Inline gallery adapters that must follow the ad lifecycle. resumeAds and pauseAds forward to
     * each entry in list order.
     */
    internal var inlineGalleryAdapters: MutableList<AdapterInlineGallery> = ArrayList()


    /**
     * The base ads resume first and then every inline gallery. With an empty list only the base
     * behaviour runs.
     */
    override fun resumeAds() {
        super.resumeAds()
        for (inlineGalleryAdapter in inlineGalleryAdapters) {
            inlineGalleryAdapter.onResume()
        }
    }

    /**
     * Mirrors resumeAds: the base ads pause first, then each inline gallery adapter.
     */
    override fun pauseAds() {
        super.pauseAds()
        for (inlineGalleryAdapter in inlineGalleryAdapters) {
            inlineGalleryAdapter.onPause()
        }
    }


    abstract fun onSaveInstanceState(outState: Bundle)
    abstract fun onViewStateRestored(savedInstanceState: Bundle?)
    /**
     * Receives the newest-first results, or null when the search failed. It is always invoked on
     * the main thread and also gets the running search count and whether the premium search
     * produced it.
     */
    abstract  fun continuousLoadMore(contentList: Array<Content>?, searchCount: Int, isPremium: Boolean)
    abstract override val model: SectionNewsListViewModel
    abstract var brandedContentView: ViewGroup
    abstract fun removeBrandedContentTile()
    abstract fun setBrandedContentTile()
    abstract fun updateParamountAd(paramountMode: ParamountLayout.ParamountMode, adCount: Int)


    /**
     * Returns the model's own map without copying it.
     */
    fun getSecondaryFeedPositionsMap() : Map<FrontElementType, Int>{
        return model.secondaryFeedPositionsMap
    }

    /**
     * Builds the branded content ad for a section and returns its view at once. The view fills in
     * only after the ad loads, when the listener calls setBrandedContentTile. The context must be
     * an Activity because it is cast for DfpAdRetriever; any other Context throws
     * ClassCastException. Night mode, subscriber licence and anonymous id are read at call time,
     * so later changes need a new call.
     */
    protected fun getBrandedContentTile(context: Context, sectionUrl: String?, adConfig: AdConfiguration,
                                        sectionCst: String?, sectionSsts: Classification): ViewGroup {
        val adParams = AdParams.MutableBuilder(context)
                .setPageType(getFrontPageType(sectionSsts))
                .setContentUrl(sectionUrl)
                .setCst(sectionCst)
                .setSsts(sectionSsts)
                .setIsNightMode(PreferencesManager.getNightModeEnabled(context))
                .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
                .setUserGuid(SubscriptionManager.getAnonymousId(context))
                .build()
        // A fresh listener on every call replaces the field, and the ad retriever below receives
        // the same instance.
        brandedContentTileInteractionListener = BrandedContentTileInteractionListener(this, context)
        val dfpAdRetriever = DfpAdRetriever(context as Activity, adConfig, "native-front_tile",
                sectionCst, adParams,  object : AdUtility.AdRequestListener {
            override fun onAdRetrieved(adPosition: String) {

            }

            // Only the phone subclass drops the tile when no ad comes back. Other subclasses leave
            // the returned view in place.
            override fun onAdNotRetrieved(adPosition: String) {
                if (this@SectionNewsListAdapter is PhoneSectionNewsListAdapter) {
                    (this@SectionNewsListAdapter as PhoneSectionNewsListAdapter).removeBrandedContentTile()
                }
            }
        }, brandedContentTileInteractionListener!!, "Front", ApplicationConfiguration.getAppConfig(context).criteoConfig)
        // The retriever's ad view is assumed to be a ViewGroup; anything else throws
        // ClassCastException here.
        return dfpAdRetriever.ad as ViewGroup
    }

    /**
     * Bridges ad callbacks to the adapter without holding it or the context strongly. Every
     * callback returns silently once its referent has been collected, so a late ad event after
     * teardown does nothing.
     */
    protected class BrandedContentTileInteractionListener(adapter: SectionNewsListAdapter, context: Context) : AdUtility.AdInteractionListener() {
        private val contextRef: WeakReference<Context>
        private val adapterRef: WeakReference<SectionNewsListAdapter?>

        override fun onBrandedContentAdClicked(useNative: Boolean, contentId: String, url: String) {
            val context = contextRef.get() ?: return
            Utils.launchBrandedContent(context, useNative, contentId, url)
        }

        /**
         * Collapse requests ignore adCount and always remove the whole tile.
         */
        override fun collapseAd(adCount: Int) {
            val adapter = adapterRef.get() ?: return
            adapter.removeBrandedContentTile()
        }

        /**
         * Requires both the adapter and the context to still be alive before showing the tile,
         * although only the adapter is used.
         */
        override fun onBrandedContentAdLoaded() {
            val adapter = adapterRef.get()
            val context = contextRef.get()
            if (adapter == null || context == null) {
                return
            }
            adapter.setBrandedContentTile()
        }

        init {
            adapterRef = WeakReference<SectionNewsListAdapter?>(adapter)
            contextRef = WeakReference<Context>(context)
        }
    }



    // Enabled for fronts that are the first child of a nav module, or for the home front, when a phone feed suffix exists.
    protected fun isContinuousLoadMoreEnabled(context: Context, navModule: NavModule): Boolean {
        val config: ContinuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).getContinuousLoadMoreConfig()
        // First gate: the feed suffix for the current device class must be non-empty, otherwise
        // the method returns false before reading the navigation config.
        val isTablet: Boolean = context.getResources().getBoolean(R.bool.isTablet)
        if (isTablet) {
            val value: String? = navModule.getAttributes().feedUrlSuffixTablet
            if (value == null || value.isEmpty()) {
                return false
            }
        } else {
            val value: String? = navModule.getAttributes().feedUrlSuffixPhone
            if (value == null || value.isEmpty()) {
                return false
            }
        }
        // Finds out whether this front is the first child of any module. Only the first child is
        // compared. For example, with children [a, b], front b is not counted as nested.
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        val allModules: List<NavModule> = navigation.getAllModules()
        var isNestedModule: Boolean = false
        for (module in allModules) {
            val childName: String? = module.children?.firstOrNull()?.name
            if (childName == navModule.name) {
                isNestedModule = true
                break
            }
        }
        // The home front qualifies even when it is not nested.
        val verticalOverride: Boolean = navModule.name == "home"
        if (config.enabled && (isNestedModule || verticalOverride)) {
            // The final check always uses the phone suffix, so on a tablet both the tablet and the
            // phone suffix must be non-empty to return true.
            val value: String? = navModule.getAttributes().feedUrlSuffixPhone
            if (value != null && !value.isEmpty()) {
                return true
            }
        }
        return false
    }

    // Same as isContinuousLoadMoreEnabled, using the premium config and the "foryou" front.
    protected fun isPremiumContinuousLoadMoreEnabled(context: Context, navModule: NavModule): Boolean {
        // Same gates as isContinuousLoadMoreEnabled, but driven by the premium config's enabled
        // flag.
        val config: PremiumContinuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).getPremiumContinuousLoadMoreConfig()
        val isTablet: Boolean = context.getResources().getBoolean(R.bool.isTablet)
        if (isTablet) {
            val value: String? = navModule.getAttributes().feedUrlSuffixTablet
            if (value == null || value.isEmpty()) {
                return false
            }
        } else {
            val value: String? = navModule.getAttributes().feedUrlSuffixPhone
            if (value == null || value.isEmpty()) {
                return false
            }
        }
        // Same first-child scan as the non-premium variant. Only each module's first child is
        // matched by name.
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        val allModules: List<NavModule> = navigation.getAllModules()
        var isNestedModule: Boolean = false
        for (module in allModules) {
            val childName: String? = module.children?.firstOrNull()?.name
            if (childName == navModule.name) {
                isNestedModule = true
                break
            }
        }
        // The foryou front qualifies without being nested; home gets no override here.
        val foryouOverride: Boolean = navModule.name == "foryou"
        if (config.enabled && (isNestedModule || foryouOverride)) {
            // As in the non-premium check, the phone suffix decides even on tablets.
            val value: String? = navModule.getAttributes().feedUrlSuffixPhone
            if (value != null && !value.isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Points every existing ad module at the presenter. Modules created later by AdViewHolder.bind
     * are not touched and keep the listener given to their constructor.
     */
    fun updateAdModules(presenter: SectionNewsListPresenter) {
        for ((_, value) in frontAdModules) {
            value.setAdRequestListener(presenter)
        }
    }

    /**
     * Resolves the title view once per holder; each bind only swaps the text.
     */
    class SectionHeaderViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sectionHeaderTitle: TextView

        fun bind(data: SectionNewsListViewModel.NewsListHeaderItem) {
            sectionHeaderTitle.setText(data.label)
        }

        init {
            sectionHeaderTitle = itemView.findViewById(R.id.header_section_title)
        }
    }

    /**
     * Local ribbon header. An impression event is logged on every bind, so a header that scrolls
     * back into view logs again.
     */
    class SectionHeaderLocalViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var localFrontRibbon: LocalFrontRibbon

        fun bind(data: SectionNewsListViewModel.NewsListHeaderItem, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            AnalyticsUtility.gaModuleImpression(itemView.context, "localnews")
            localFrontRibbon.setClickListener(object : LocalFrontRibbon.ClickListener {
                override fun onChangePublicationClicked() {
                    sectionNewsListClickListener.onNestedFrontEditPublicationsClicked()
                }

                // The chosen property is not passed on; the click listener only learns that some
                // publication was selected.
                override fun onLocationSelected(localProperty: LocalProperty) {
                    sectionNewsListClickListener.onNestedFrontPublicationSelected()
                }
            })
        }

        init {
            localFrontRibbon = itemView.findViewById(R.id.sticky_header_local)
        }
    }

    /**
     * The item view must itself be a LocalPromoView, or construction throws ClassCastException.
     */
    class LocalPromoViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

        val localPromoView: LocalPromoView = itemView as LocalPromoView

        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            AnalyticsUtility.gaModuleImpression(itemView.context, "localnews")
            localPromoView.setLocalPromoViewClickListener(object : LocalPromoView.LocalPromoViewClickListener {

                // The dismiss is logged before the listener is told, so the event is recorded even
                // if the listener removes the row.
                override fun onCloseButtonClicked(v: View) {
                    AnalyticsUtility.gaModuleDismiss(itemView.context, "localnews")
                    sectionNewsListClickListener.onCloseLocalPromoClicked()
                }

                override fun onChoosePublicationsClicked(v: View) {
                    sectionNewsListClickListener.onNestedFrontEditPublicationsClicked()
                }
            })
        }
    }

    /**
     * Error row whose retry button asks the front to refresh itself.
     */
    class LocalErrorViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        val errorView: ErrorHandlingView

        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            errorView.setButtonClickListener {
                sectionNewsListClickListener.onFrontRefreshRequested()
            }
        }

        init {
            errorView = itemView.findViewById(R.id.error_view)
        }
    }

    /**
     * The holder creates its own empty FrameLayout as the item view. The gallery content comes
     * from the adapter-wide DayGalleryModule and is attached during bind.
     */
    class DayGalleryViewHolder internal constructor(context: Context, val adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(FrameLayout(context)) {

        val galleryFrame = itemView as FrameLayout

        fun bind(newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            val frontConfig: FrontConfig? = adapter.model.frontConfig
            // Without a front config the frame is left as it is and no impression is logged.
            if (frontConfig != null) {
                // Tags and days come from the config seen on the first bind. Later binds only
                // update the click listener, which is cast to the base list listener type.
                if (adapter.dayGalleryModule == null) {
                    adapter.dayGalleryModule = DayGalleryModule(galleryFrame.context, frontConfig.dayGalleryTags,
                            frontConfig.dayGalleryDays, adapter.iconStatusUpdateRegistrationListener,
                            newsListClickListener)
                } else {
                    adapter.dayGalleryModule?.setNewsListClickListener(newsListClickListener as NewsListFragment.NewsListClickListener)
                }
                val dayGalleryView = adapter.dayGalleryModule?.getView(galleryFrame) ?: null
                // A view can have only one parent. If the shared gallery view sits in another
                // holder's frame, it is detached first and then added here. When it is already in
                // this frame nothing is re-added.
                if (dayGalleryView?.parent != galleryFrame) {
                    if (dayGalleryView != null) {
                        val oldParent = dayGalleryView.parent as ViewGroup?
                        oldParent?.removeView(dayGalleryView)
                    }
                    galleryFrame.addView(adapter.dayGalleryModule?.getView(galleryFrame) ?: null)
                }
                AnalyticsUtility.gaModuleImpression(itemView.context, "dayGalleryModule")
            }
        }
    }

    /**
     * Footer button: the label comes from FrontUtilities and the tap is forwarded to the section
     * listener.
     */
    class LocalFooterViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val footerText: Button

        fun bind(sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
            footerText.setText(FrontUtilities.getLocalFooterText(itemView.context))
            footerText.setOnClickListener { sectionNewsListClickListener.onLocalFooterClicked() }
        }

        init {
            footerText = itemView.findViewById(R.id.more_from_btn)
        }
    }

    /**
     * Web or oembed card. The view string is logged once per data item; the tap string is logged
     * on each click.
     */
    class FrontOembedViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val frontOembed: FrontOembed
        /**
         * Both strings are rebuilt on every bind, so a recycled holder never logs another item's
         * values.
         */
        var analyticsTapString = ""
        var analyticsViewString = ""

        fun bind(data: SectionNewsListViewModel.NewsListOembedItem, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener, targetedContent:Boolean, position: Int) {
            // Card format example: contentId abc at position 3 with deeplink x gives
            // "webviewcard|tap|abc|3|x". Without a contentId the id segment is dropped.
            if(data.contentId != null) {
                analyticsTapString = "webviewcard|tap|" + data.contentId + "|" + position + "|"  + data.deeplinkUrl
            } else {
                analyticsTapString = "webviewcard|tap|" + position + "|" + data.deeplinkUrl
            }

            val deeplinkUrl = data.deeplinkUrl
            // Deeplinks carrying an experienceID query parameter get an AR-style view string
            // instead of the webviewcard one, e.g. "ar_experienceID=" followed by that parameter's
            // value.
            if (deeplinkUrl != null && deeplinkUrl.contains("experienceID")) {
                val uri  = Uri.parse(deeplinkUrl)
                if (uri != null) {
                    uri.getQueryParameter("experienceID")?.also {
                        analyticsViewString = "ar_experienceID=" + it
                    }
                }
            } else if(data.contentId != null) {
                analyticsViewString = "webviewcard|view|" + data.contentId + "|" + position + "|"  + data.deeplinkUrl
            } else {
                analyticsViewString = "webviewcard|view|" + position + "|" + data.deeplinkUrl
            }

            // Targeted content looks up the targeting module for this front position. When one is
            // found, both strings switch to the module format with the current module's name, the
            // position and the targeting module id.
            if(targetedContent) {
                val targetingConfiguration = TargetingConfiguration.targetingConfiguration as TargetingConfigurationImpl
                (targetingConfiguration.getModuleByFrontPosition(position) as? TargetingConfigModuleImpl)?.also { targetingConfigModuleImpl ->

                    var coreValue = ""
                    // Scans every analytic in order; coreValue ends up as the value of the last
                    // view or tap entry with a non-null value.
                    for (lastAnalytic in targetingConfigModuleImpl.analytics) {
                        var analyticsImpl = lastAnalytic as AnalyticsImpl
                        val analyticsValue = analyticsImpl.value
                        if(analyticsImpl.type.equals("view")  && analyticsValue != null) {
                            coreValue = analyticsValue
                        }

                        if(analyticsImpl.type.equals("tap")  && analyticsValue != null) {
                            coreValue = analyticsValue
                        }
                    }

                    // The module view string replaces the earlier one only when the deeplink
                    // exists and carries no experienceID, so AR cards keep their AR view string.
                    data.deeplinkUrl?.also {
                        if(!it.contains("experienceID")) {
                            analyticsViewString =  "module|view|" + ActivityNavigation.getCurrentModule().getName() + "|" + position + "|" + targetingConfigModuleImpl.id + "|" + coreValue
                        }
                    }
                    analyticsTapString = "module|tap|" + ActivityNavigation.getCurrentModule().getName() + "|" + position + "|" + targetingConfigModuleImpl.id + "|"
                }
            }

            // The viewed flag lives on the data item, not the holder, so the view event fires once
            // per item even as holders are recycled and rebound on scroll.
            if(!data.viewed) {
                AnalyticsUtility.trackGenericEvent(analyticsViewString, itemView.context)
                data.viewed = true

                data.deeplinkUrl?.also {
                    // Ad-free promotion cards also report a promotion impression with the current
                    // ad_free SKU.
                    if(it.contains("ad_free_dialog")) {
                        var sku = SubscriptionManager.getCurrentSku(itemView.context, "ad_free")
                        AnalyticsUtility.gaPromotionImpression(itemView.context, sku.toString(), "adfree", "front oembed")
                    }
                }
            }


            // The click handler uses the holder's current adapterPosition rather than the
            // bind-time position. Clicks are ignored once the holder is no longer attached to a
            // position.
            frontOembed.setFrontOembedClickListener { oembed, uri ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    sectionNewsListClickListener.onFrontOembedClicked(oembed, uri, adapterPosition)
                    AnalyticsUtility.trackGenericEvent(analyticsTapString, itemView.context)

                    data.deeplinkUrl?.also {
                        var uri  = Uri.parse(it)
                        // Clicks report the promotion for ad-free cards and an article tap for AR
                        // cards, on top of the generic tap event.
                        if(it.contains("ad_free_dialog")) {
                            var sku = SubscriptionManager.getCurrentSku(itemView.context, "ad_free")
                            AnalyticsUtility.gaPromotionClick(itemView.context , sku.toString(), "adfree", "front oembed")
                        }

                        if (uri != null) {
                            val experienceId = uri.getQueryParameter("experienceID")
                            if (experienceId != null) {
                                AnalyticsUtility.gaModuleArticleTap(itemView.context, "ar_experienceID=" +  experienceId, null)
                            }
                        }
                    }
                }
            }
            frontOembed.setAllowUserInteraction(data.allowHtmlInteraction)
            frontOembed.setDeepLinkUrl(data.deeplinkUrl)
            data.oembedHeight?.also {
                val oEmbedHeightInt = it.toInt()
                frontOembed.setOembedHeight(data.oembedHeight)
            }

            // A non-empty contentId wins and loads the asset. The HTML URL is loaded only when the
            // contentId is null or empty; if both are missing nothing is loaded.
            data.contentId?.takeIf { it.isNotEmpty() }?.also {
                frontOembed.loadAssetId(data.contentId)
            } ?: data.htmlUrl?.takeIf { it.isNotEmpty() }?.also {
                frontOembed.loadHtml(data.htmlUrl)
            }
        }

        init {
            frontOembed = itemView as FrontOembed
        }
    }

    /**
     * The follow listener is wired once at construction. Each bind requests the featured content
     * again and logs a module impression tagged with the topic.
     */
    class FeaturedTopicsViewHolder internal constructor(itemView: View, topicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener) : RecyclerView.ViewHolder(itemView) {
        val featuredTopicsFrontView: FeaturedTopicsFrontView = itemView as FeaturedTopicsFrontView

        fun bind(data: SectionNewsListViewModel.NewsListTopicsItem) {
            featuredTopicsFrontView.requestFeaturedContent(data)
            AnalyticsUtility.gaModuleImpression(itemView.context, "module|" + data.featuredTopicsTag)
        }

        init {
            featuredTopicsFrontView.topicFollowListener = topicFollowListener
        }
    }

    /**
     * Inflates the shared ad wrapper layout, which holds the paramount container and its header
     * and footer.
     */
    open class AdViewHolder constructor(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ad_wrapper, parent, false)) {
        var paramountLayout: ParamountLayout = itemView.findViewById(R.id.ad_view_parent)
        val header: View = itemView.findViewById(R.id.paramount_header_layout)
        val footer: View = itemView.findViewById(R.id.paramount_footer_layout)

        open fun bind(data: SectionNewsListViewModel.SectionNewsListAdItem, adapter : SectionNewsListAdapter) {

            // One FrontAdModule per view type is cached on the adapter and reused, so rebinding an
            // ad row keeps the same module rather than requesting a new one.
            if (adapter.frontAdModules[data.viewType] == null) {
                adapter.frontAdModules[data.viewType] = FrontAdModule(itemView.context, data.adCount,
                                data.cst, data.ssts, data.adUrl, null, adapter.newsListClickListener,
                                adapter.paramountAdRequestListener, data.isBigStoryOn, adapter.adInteractionListener)

            }
            // Clears the container before adding the module view, so a rebind does not stack a
            // second copy.
            if (paramountLayout.childCount > 0) {
                paramountLayout.removeAllViews()
            }

            paramountLayout.addView(adapter.frontAdModules[data.viewType]?.getView(paramountLayout))

            // Mode is assigned only when it differs from the current one.
            if (paramountLayout.getParamountMode() != data.paramountMode) {
                paramountLayout.paramountMode = data.paramountMode
            }

            // In paramount mode the footer is shown and the hide-ad dialog gets its paramount
            // setup; otherwise the footer is hidden. The header is not changed here.
            val isParamount = paramountLayout.getParamountMode() == ParamountLayout.ParamountMode.PARAMOUNT
            if (isParamount) {
                footer.setVisibility(View.VISIBLE)
            } else {
                footer.setVisibility(View.GONE)
            }

            if (isParamount) {
                HideAdDialogView.configureParamount(itemView, "front")
            } else {
                HideAdDialogView.configure(itemView, "front", false, true)
            }
        }
    }

    /**
     * Implemented by item views that bind themselves; targetedContent defaults to false.
     */
    interface ViewBinder {
        fun onBind(targetedContent: Boolean = false, position: Int)
    }

    /**
     * The ViewBinder passed in must also be a View, since it is cast to become the item view.
     */
    class SectionNewsViewHolder(itemView: ViewBinder) : RecyclerView.ViewHolder((itemView as View)) {
        fun bind(targetedContent: Boolean = false, position: Int) {
            (itemView as ViewBinder).onBind(targetedContent, position)
        }
    }

    /**
     * Requires the item view's context to be an Activity; binding delegates entirely to PianoUtil.
     */
    class PianoComposerHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            PianoUtil.bindInlineModuleFront(itemView.context as Activity)
        }
    }

    /**
     * Inner class, so it reads the adapter's context and updates the shared counter and request
     * field. Every bind starts a new search; binding the same row twice runs two searches and
     * raises the counter twice.
     */
    inner class ContinuousLoadMoreViewHolder internal constructor(view: View, private val frontName: String, private val excludedAssetIds: List<String>) : RecyclerView.ViewHolder(view) {
        private val contentView: ContinuousLoadMoreView = itemView as ContinuousLoadMoreView
        fun bind() {
            val continuousLoadMoreConfig: ContinuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).getContinuousLoadMoreConfig()
            continuousLoadMoreSearchCount += continuousLoadMoreConfig.searchInterval
            contentView.setVisibility(View.VISIBLE)
            val siteCode: String = defaultSiteCode
            // Requests up to searchInterval items for this front from the last seven days,
            // skipping ids already shown (see getExcludedAssetIds).
            val params = SearchParameters(
                contentTypes = DEFAULT_CONTENT_TYPES,
                size = continuousLoadMoreConfig.searchInterval,
                siteCode = siteCode,
                noOlderThan = "7d",
                frontNames = listOf(frontName),
                notIds = excludedAssetIds
            )
            // Starts from cursor 0 with fresh data preferred. Non-premium results go through a
            // listener with isPremium false.
            continuousLoadMoreCancelableRequest = loadAssetSearchUsingCursor( ApiEnvironmentManager.isProduction(context), defaultSiteCode, "asset_reverse_chron", params, ContentRetriever.CachePolicy.PREFER_FRESH,
                    0, ExtraContentRetrievalListener(false), false)
        }

    }

    /**
     * Premium variant of the load-more row, with its own counter but the same shared request
     * field.
     */
    inner class PremiumContinuousLoadMoreViewHolder internal constructor(view: View, private val frontName: String, private val excludedAssetIds: List<String>) : RecyclerView.ViewHolder(view) {
        private val contentView: ContinuousLoadMoreView
        fun bind() {
            val premiumContinuousLoadMoreConfig: PremiumContinuousLoadMoreConfig = ApplicationConfiguration.getAppConfig(context).getPremiumContinuousLoadMoreConfig()
            premiumContinuousLoadMoreSearchCount += premiumContinuousLoadMoreConfig.searchInterval
            contentView.setVisibility(View.VISIBLE)

            // Positional parameters: the same size, seven-day window, front name and excluded ids,
            // plus a site-code list and a "premium" list.
            val params = SearchParameters(null,
                    DEFAULT_CONTENT_TYPES, null, null, premiumContinuousLoadMoreConfig.searchInterval,
                    null,   listOf(determineSiteCode(defaultSiteCode)), null,  listOf("premium"),
                    null, null, "7d", null, null,
                    null, null, null, listOf(frontName),
                    null, excludedAssetIds, null)
            continuousLoadMoreCancelableRequest = loadAssetSearchUsingCursor(ApiEnvironmentManager.isProduction(context), defaultSiteCode, "asset_by_ssts", params, ContentRetriever.CachePolicy.PREFER_FRESH,
                    0, ExtraContentRetrievalListener(true), true)
        }

        init {
            contentView = itemView as ContinuousLoadMoreView
        }
    }

    /**
     * Routes search results back to the adapter. Both success and error end in
     * handleContinuousLoadMore; an error passes null data.
     */
    inner class ExtraContentRetrievalListener internal constructor(val isPremium: Boolean) : ContentRetrievalListener<Array<Content>> {
        override fun onResponse(data: Array<Content>?) {
            // The counter is read when the callback runs, so it includes any increments from binds
            // made after this request started.
            handleContinuousLoadMore(data, if (isPremium) premiumContinuousLoadMoreSearchCount else continuousLoadMoreSearchCount)
        }

        override fun onError(error: Exception) {
            handleContinuousLoadMore(null, if (isPremium) premiumContinuousLoadMoreSearchCount else continuousLoadMoreSearchCount)
        }

        fun handleContinuousLoadMore(data: Array<Content>?, count: Int) {
            if (data != null) {
                // Newest first
                val order = Comparator { o1: Content, o2: Content -> o2.getDateCreated().compareTo(o1.getDateCreated()) }
                data.sortWith(order)
            }
            // Posting to the main looper keeps continuousLoadMore on the UI thread whatever thread
            // delivered the callback.
            Handler(Looper.getMainLooper()).post { continuousLoadMore(data, count, isPremium) }
        }
    }

    /**
     * Returns an empty list unless the excludeAssetIds feature is on. When it is, it returns the
     * ids of the content rows now in the model; headers, ads and other row types add nothing.
     */
    fun getExcludedAssetIds(context: Context): List<String> {
        var excludedAssetIds = listOf<String>()
        if(ApplicationConfiguration.getAppConfig(context).getContentApiFeatures().excludeAssetIds) {
            val items = model.newsListItems.filterIsInstance<NewsListViewModel.NewsListContentItem>().map {  it.content.getId()}
            excludedAssetIds = items
        }

        return excludedAssetIds
    }
}
