package com.alravik.android.news.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alravik.android.analytics.OmnitureTracker
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.BodyElement
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.AnalyticsService
import com.alravik.android.utils.GeneralUtilities
import java.util.Date
import java.util.Locale

class AnalyticsUtility {

    companion object : AnalyticsService {
        private val LOG_TAG = ""
        private val enableLogging = BuildConfig.DEBUG
        const val SETTINGS = "settings"
        private var wormhole: MutableMap<String, Any?>? = null
        private var currentTab: String? = null
        private var publicationName: String? = null

        private fun getLandingPageOmnitureCategory(omnitureCategory: OmnitureCategory): String {
            if (AlravikApplication.tabHostScreen === TabBarStryker.TabBarProduct.NEWS || omnitureCategory !== OmnitureCategory.NEWS) {
                //use supplied content category for content coming from categories outside of 'news' or if it is something other than 'news'
                return omnitureCategory.toString()
            }
            //use the publication relevant category
            return publicationName+ "|"  + OmnitureCategory.NEWS.toString()
        }

        @JvmStatic
        fun trackLandingPageGallery(
            assetGallery: AssetGallery,
            originatingSection: String?,
            page: Int,
            context: Context?
        ) {
            val category: OmnitureCategory = OmnitureCategory.PHOTOS
            val title: String = OmnitureTracker.pipeDelimit(assetGallery.getTitle(), "index")
            val kruxPageData: MutableMap<String, Any?> =
                addOriginatingContextData(buildAppSpecificContextData(context, true, false))
            kruxPageData.putAll(
                OmnitureTracker.buildContentContextData(
                    assetGallery.getId(),
                    getLandingPageOmnitureCategory(category),
                    assetGallery.getClassification(),
                    originatingSection,
                    null,
                    title,
                    assetGallery.getCanonicalUrl()
                )
            )
            addStandardAssetContextData(-1, null, originatingSection, kruxPageData)
            kruxPageData.putAll(
                buildPaywallStatusData(
                    context,
                    assetGallery,
                    "gnt.apparticlepaywallstatus"
                )
            )
            kruxPageData["gnt.ItemNumber"] = page + 1
            if (!TextUtils.isEmpty(assetGallery.getAuthor())) {
                kruxPageData.put("gnt.Byline", assetGallery.getAuthor())
            }
            Log.d(LOG_TAG, title)
            if (assetGallery.getDateCreated() != null) {
                kruxPageData.put(
                    "gnt.pubdate",
                    Utils.formatDate(assetGallery.getDateCreated())
                )
                kruxPageData.put(
                    "gnt.pubtime",
                    Utils.formatTime(assetGallery.getDateCreated())
                )
            }

            if (assetGallery.getContentProtectionState() != null) {
                kruxPageData.put(
                    "gnt.contentprotectionstate",
                    assetGallery.getContentProtectionState()
                )
            }
            kruxPageView(
                title,
                kruxPageData,
                context,
                assetGallery.getCst(),
                assetGallery.getUrl(),
                "gallery"
            )
            RealmDb.trackPageView(
                title, assetGallery.primaryTag,
                assetGallery.getClassification(), assetGallery.getId(),
                assetGallery.getContentType().canonicalName, originatingSection
            )
            setScreenName("gallerylandingpage")
            context?.let {
                gaScreenView(
                    it,
                    assetGallery,
                    originatingSection,
                    null,
                    page + 1,
                    "landing page",
                    assetGallery.getCst(),
                    null
                )
            }
        }

        @JvmStatic
        fun trackInlineGallery(
            assetGallery: AssetGallery,
            originatingSection: String?,
            page: Int,
            frontPosition: Int,
            context: Context?
        ) {
            trackGallery(

                assetGallery,
                false,
                true,
                false,
                originatingSection,
                page,
                frontPosition,
                null,
                null, context, null, true
            )
        }

        @JvmStatic
        fun trackInlineGalleryFront(
            assetGallery: AssetGallery,
            originatingSection: String?,
            page: Int,
            frontPosition: Int,
            context: Context?
        ) {
            trackGallery(

                assetGallery,
                false,
                true,
                true,
                originatingSection,
                page,
                frontPosition,
                null,
                null, context, null, true
            )
        }

        @JvmStatic
        fun trackFrontGallery(
            gallery: AssetGallery,
            originatingSection: String,
            page: Int,
            frontPosition: Int,
            prefix: String?,
            context: Context?
        ) {
            val category: OmnitureCategory = OmnitureCategory.PHOTOS
            val title: String = OmnitureTracker.pipeDelimit(gallery.getTitle(), "index")
            var omnitureUrl = title
            if (prefix != null) {
                omnitureUrl = OmnitureTracker.pipeDelimit(prefix, title)
            }
            val kruxPageData: MutableMap<String, Any?> =
                buildAppSpecificContextData(context, true, false)
            kruxPageData.putAll(
                OmnitureTracker.buildContentContextData(
                    gallery.getId(),
                    category.canonicalName,
                    null,
                    originatingSection,
                    null,
                    omnitureUrl,
                    null
                )
            )
            kruxPageData.putAll(
                buildPaywallMeterCountData(
                    context,
                    "gnt.numPageViewsLeft"
                )
            )
            kruxPageData.putAll(
                buildPaywallStatusData(
                    context,
                    null,
                    "gnt.apparticlepaywallstatus"
                )
            )
            addStandardAssetContextData(
                frontPosition,
                null,
                originatingSection,
                kruxPageData
            )
            kruxPageData["gnt.ItemNumber"] =
                page + 1
            Log.d(LOG_TAG, omnitureUrl)
            kruxPageView(
                omnitureUrl,
                kruxPageData,
                context,
                originatingSection,
                null,
                "gallery"
            )
            RealmDb.trackPageView(
                omnitureUrl, null,
                null, gallery.getId(),
                Content.ContentType.PHOTOS.canonicalName, originatingSection
            )
            setScreenName("gallery")
            context?.let {
                gaScreenView(
                    it,
                    gallery,
                    originatingSection,
                    null,
                    page + 1,
                    "section front",
                    originatingSection,
                    null
                )
            }
        }

        private fun trackGallery(
            gallery: AssetGallery,
            isLandingPage: Boolean,
            isInline: Boolean,
            isFront: Boolean,
            originatingSection: String?,
            indexOfCurrentListItem: Int,
            indexOfItemInArticle: Int,
            articleTitle: String?,
            publication: String?,
            context: Context?,
            user: Any?,
            recordInRealm: Boolean
        ) {
            val locationPrefix: String
            val category: OmnitureCategory
            if (isLandingPage) {
                locationPrefix = ""
                category = OmnitureCategory.PHOTOGALLERY
            } else if (isInline) {
                category = OmnitureCategory.PHOTOS
                locationPrefix = if (isFront) ConstantsTracking.INLINE else articleTitle ?: ""
            } else {
                category = OmnitureCategory.PHOTOS
                locationPrefix = ""
            }
            val title: String?
            title = if (isInline) {
                OmnitureTracker.pipeDelimit(locationPrefix, articleTitle)
            } else {
                OmnitureTracker.pipeDelimit(gallery.getTitle(), "index")
            }
            val kruxPageData: MutableMap<String, Any?> =
                buildAppSpecificContextData(context, true, false)
            if (isLandingPage) {
                kruxPageData.putAll(
                    OmnitureTracker.buildContentContextData(
                        gallery.getId(),
                        getLandingPageOmnitureCategory(category),
                        gallery.getClassification(),
                        originatingSection,
                        null,
                        title,
                        gallery.getCanonicalUrl()
                    )
                )
                kruxPageData[ConstantsAnalytics.OMNITURE_PARAM_CONTENT_TYPE] = gallery.getContentType().canonicalName
                if (gallery.getDateCreated() != null) {
                    kruxPageData.put(
                        ConstantsAnalytics.OMNITURE_PARAM_PUB_DATE,
                        Utils.formatDate(gallery.getDateCreated())
                    )
                    kruxPageData.put(
                        ConstantsAnalytics.OMNITURE_PARAM_PUB_TIME,
                        Utils.formatTime(gallery.getDateCreated())
                    )
                }
            } else {
                kruxPageData.putAll(
                    OmnitureTracker.buildContentContextData(
                        gallery.getId(),
                        getLandingPageOmnitureCategory(category),
                        null,
                        originatingSection,
                        null,
                        title,
                        null
                    )
                )
                kruxPageData.putAll(
                    buildPaywallMeterCountData(
                        context,
                        ConstantsAnalytics.OMNITURE_PARAM_NUM_PAGE_VIEWS_LEFT
                    )
                )
            }
            kruxPageData.putAll(
                buildPaywallStatusData(
                    context,
                    if (isLandingPage) gallery else null,
                    ConstantsAnalytics.OMNITURE_PARAM_PAYWALL_STATUS
                )
            )
            if (isLandingPage) {
                addStandardAssetContextData(-1, null, originatingSection, kruxPageData)
            } else {
                addStandardAssetContextData(
                    indexOfCurrentListItem,
                    null,
                    originatingSection,
                    kruxPageData
                )
            }
            if (isInline && isFront) {
                kruxPageData.put(ConstantsAnalytics.OMNITURE_PARAM_LINK_ID, "1")
            }
            if (!isInline && recordInRealm) {
                RealmDb.trackPageView(
                    title, gallery.primaryTag, gallery.getClassification(),
                    gallery.getId(), gallery.getContentType().canonicalName, originatingSection
                )
            }
            if (isLandingPage || !isFront) {
                if (articleTitle != null) {
                    kruxPageData.put(
                        ConstantsAnalytics.OMNITURE_PARAM_ARTICLE_TITLE,
                        articleTitle
                    )
                }
                if (!TextUtils.isEmpty(gallery.getAuthor())) {
                    kruxPageData.put(ConstantsAnalytics.OMNITURE_PARAM_BYLINE, gallery.getAuthor())
                }
                if (gallery.getContentProtectionState() != null) {
                    kruxPageData.put(
                        ConstantsAnalytics.OMNITURE_PARAM_CONTENT_PROTECTION_STATE,
                        gallery.getContentProtectionState()
                    )
                }
            }
            kruxPageData[ConstantsAnalytics.OMNITURE_PARAM_ITEM_NUMBER] =
                if (isInline && !isFront) indexOfItemInArticle else indexOfCurrentListItem + 1
            Log.d(LOG_TAG, title)
            if (isLandingPage || !isFront) {
                kruxPageView(
                    title,
                    kruxPageData,
                    context,
                    gallery.getCst(),
                    gallery.getUrl(),
                    ConstantsTracking.CONTENT_TYPE_GALLERY
                )
            } else {
                kruxPageView(
                    title,
                    kruxPageData,
                    context,
                    originatingSection,
                    null,
                    ConstantsTracking.CONTENT_TYPE_GALLERY
                )
            }
            if (isInline && !isFront) {
                setScreenName(ConstantsAnalytics.GA_SCREEN_INLINE_ARTICLE)
            } else {
                setScreenName(ConstantsAnalytics.GA_SCREEN_GALLERY)
            }
            context?.let {
                gaScreenView(
                    it,
                    gallery,
                    originatingSection,
                    null,
                    if (isInline && !isFront) indexOfItemInArticle + 1 else indexOfCurrentListItem + 1,
                    if (isLandingPage) ConstantsAnalytics.GA_SECTION_NAME_LANDING_PAGE else if (isInline) ConstantsAnalytics.GA_SECTION_NAME_FRONT else ConstantsAnalytics.GA_SECTION_NAME_INLINE_ARTICLE,
                    articleTitle,
                    null
                )
            }
        }

        private fun addStandardAssetContextData(
            indexOfCurrentListItem: Int,
            publication: String?,
            originatingSection: String?,
            kruxPageData: MutableMap<String, Any?>
        ): MutableMap<String, Any?> {
            originatingSection?.let {
                kruxPageData["gnt.OriginatingSection"] =
                    it
            }
            publication?.let {
                kruxPageData["gnt.Publication"] = it
            } ?: run {
                kruxPageData["gnt.Publication"] = publicationName
            }
            if (indexOfCurrentListItem >= 0) {
                kruxPageData["gnt.PositionNumber"] =
                    indexOfCurrentListItem + 1
            }
            return kruxPageData
        }

        @JvmStatic
        fun trackMediaIndex(
            module: NavModule, context: Context,
            cst: String?
        ) {
            val sectionPrefix: String =
                if (module.parent != null) module.parent.getAnalyticsTrackingName() else module.getAnalyticsTrackingName()
            val tabName: String = module.getAnalyticsTrackingName()
            val title: String = OmnitureTracker.pipeDelimit(sectionPrefix, tabName, "index")
            val kruxPageData: MutableMap<String, Any?> = OmnitureTracker.buildFrontContextData(
                OmnitureCategory.FRONT.canonicalName,
                sectionPrefix, tabName
            )
            kruxPageData.putAll(
                buildAppSpecificContextData(
                    context,
                    true,
                    module.getNavigationType() !== NavModule.NavType.PHOTOGALLERYINDEX && module.getNavigationType() !== NavModule.NavType.TAGGALLERYINDEX
                )
            )
            kruxPageView(
                title,
                kruxPageData,
                context,
                null,
                null,
                ""
            )
            RealmDb.trackPageView(
                title, null,
                null, "", null, sectionPrefix
            )
            gaScreenView(
                context, null, null, null,
                null, "section front", cst, null
            )
        }

        @JvmStatic
        fun trackTopicLandingPage(context: Context) {
            val topicName = "topstories"
            val title = "topiclandingpage"
            val kruxPageData = OmnitureTracker.buildFrontContextData(
                OmnitureCategory.TOPIC.canonicalName, topicName, null
            )
            kruxPageData.putAll(
                buildAppSpecificContextData(
                    context,
                    true,
                    false
                )
            )
            kruxPageView(
                title,
                kruxPageData,
                context,
                null,
                null,
                ""
            )
            RealmDb.trackPageView(
                title, null,
                null, "", null, topicName
            )
            setScreenName("topic")
            gaScreenView(
                context,
                null,
                null,
                null,
                null,
                "landing page",
                null,
                null
            )
        }

        @JvmStatic
        fun trackWeather(screen: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)
            val title: String = OmnitureTracker.pipeDelimit(
                OmnitureCategory.WEATHER.canonicalName,
                screen
            )
            val categoryName = OmnitureTracker.pipeDelimit(
                OmnitureCategory.WEATHER.canonicalName,
                screen
            )
            kruxPageView(
                categoryName, kruxPageData, context,
                "", "",
                ""
            )
            RealmDb.trackPageView(
                title, null, null,
                "", null, null
            )
            setScreenName("weather")
            gaScreenView(
                context,
                null,
                null,
                null, null, "weather", null, null
            )
        }

        @JvmStatic
        fun trackScores(league: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)
            val sportsTab = "scores"

            val categoryName = OmnitureTracker.pipeDelimit(sportsTab, league)
            kruxPageView(
                categoryName, kruxPageData, context,
                "", "", ""
            )
            RealmDb.trackPageView(
                categoryName, null, null,
                "", null, null
            )
            setScreenName("scores")
            gaScreenView(
                context,
                null,
                null,
                null, null, "section front", null, null
            )
        }

        @JvmStatic
        fun trackCoachesPoll(league: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)
            val sportsTab = "coachespoll"

            val categoryName = OmnitureTracker.pipeDelimit(sportsTab, league)
            kruxPageView(
                categoryName, kruxPageData, context,
                "", "", ""
            )
            RealmDb.trackPageView(
                categoryName, null, null,
                "", null, null
            )
            setScreenName("coachespoll")
            gaScreenView(
                context,
                null,
                null,
                null, null, "section front", null, null
            )
        }

        @JvmStatic
        fun trackSettings(screen: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)

            val categoryName = OmnitureCategory.SETTINGS.canonicalName
            kruxPageView(
                if (screen == null || screen.length == 0
                ) categoryName else OmnitureTracker.pipeDelimit(categoryName, screen),
                kruxPageData, context,
                "", "", ""
            )
            RealmDb.trackPageView(
                categoryName, null, null,
                "", null, null
            )
            setScreenName(SETTINGS)
            gaScreenView(context, null, null, null, null, null, null, null)
        }

        @JvmStatic
        fun trackSearchScreen(
            context: Context,
            searchQuery: String?,
            contentResults: Int,
            sectionResults: Int
        ) {
            val kruxPageData = OmnitureTracker.buildSearchContextData()
            kruxPageData.putAll(
                buildAppSpecificContextData(context, true, false)
            )
            kruxPageData["gnt.searchterm"] = searchQuery
            kruxPageData["gnt.searchresults"] =
                contentResults.toString() + "|" + sectionResults
            kruxPageView(
                "searchresults",
                kruxPageData,
                context,
                null,
                null,
                ""
            )
            RealmDb.trackPageView(
                "searchresults",
                null,
                null,
                "",
                null,
                null
            )
            setScreenName("search")
            gaSearch(
                context,
                searchQuery,
                contentResults.toString()
            )
        }

        private fun buildAppSpecificContextData(
            context: Context?,
            appendLatLong: Boolean,
            isVideoPresent: Boolean
        ): MutableMap<String, Any?> {
            val appData: MutableMap<String, Any?> = HashMap()
            if (appendLatLong) {
                appData.put(
                    "gnt.Location",
                    PreferencesManager.getLastKnownLatLongString(context)
                )
            }
            val qtStrings = OmnitureTracker.getQtStrings(
                PreferencesManager.getQuietTimeInterval(
                    context, arrayOfNulls<Date>(2)
                )
            )
            val qt = PreferencesManager.getQuietTimePref(context)
            if (qt) {
                appData["gnt.quietTime"] = qtStrings[0]
            }
            appData["gnt.prefs.PushSegments"] =
                AlertsHelper.getAlertsString(context)
            appData["gnt.zag.zip"] =
                PreferencesManager.getLastKnownZip(context)
            appData["gnt.PresenceOfVideo"] =
                if (isVideoPresent) "yes" else "no"
            appData["gnt.tab"] = currentTab
            var loggedIn = false
            if (SubscriptionManager.isAccessControlActive()) {
                if (context != null) {
                    loggedIn = SubscriptionManager.hasSubscriptionAccess(context)
                }
                appData["gnt.userStatus"] =
                    SubscriptionManager.getCurrentUserLicenseType(context)
            }
            appData["gnt.subscriptionStatus"] =
                if (SubscriptionManager.hasFeatureAccess(
                        context,
                        "ad_free"
                    ) || loggedIn
                ) "Subscribed" else "Not Subscribed"
            return appData
        }

        private fun buildSmartEmbedContextData(article: Article?): MutableMap<String, Any?> {
            val kruxPageData: MutableMap<String, Any?> = HashMap()
            if (article == null || article.getBodyElements() == null) return kruxPageData
            val providers: MutableSet<String> = HashSet()

            for (bodyElement in article.getBodyElements()) {
                if (bodyElement.getType() === BodyElement.BodyElementType.ASSET_REFERENCE) {
                }
            }
            val uniqueProviders = providers.toTypedArray()
            kruxPageData["gnt.smartEmbedCt"] =
                0
            kruxPageData["gnt.smartEmbedInternalCt"] =
                0
            kruxPageData["gnt.smartEmbedExternalCt"] = 0
            val embedProviders = OmnitureTracker.pipeDelimit(*uniqueProviders)
            kruxPageData["gnt.smartEmbedProvider"] = embedProviders
            return kruxPageData
        }

        @JvmStatic
        fun setOriginatingFrontCardContext(
            isMedia: Boolean,
            isLarge: Boolean,
            isBoosted: Boolean
        ) {
            if (wormhole == null) {
                wormhole = HashMap()
            }
            var cardStyle: String? = ""
            cardStyle =
                if (isLarge) "largecell|%s" else if (isMedia) "mediacell|%s" else "cell|%s"
            wormhole!!.put(
                "gnt.FrontInfo",
                String.format(cardStyle!!, if (isBoosted) "boosted" else "standard")
            )
        }

        @JvmStatic
        fun setIsGetFlow() {
            if (wormhole == null) {
                wormhole = HashMap()
            }
            wormhole!!.put("gnt.getFlow", "true")
        }

        private fun addOriginatingContextData(info: MutableMap<String, Any?>): MutableMap<String, Any?> {
            if (wormhole != null) {
                if (!wormhole!!.isEmpty()) {
                    info.putAll(wormhole!!)
                    wormhole!!.clear()
                }
            }
            return addDefaultGetFlowStatus(info)
        }

        private fun addDefaultGetFlowStatus(data: MutableMap<String, Any?>): MutableMap<String, Any?> {
            if (!data.containsKey("gnt.getFlow")) {
                data["gnt.getFlow"] = "false"
            }
            return data
        }

        @JvmStatic
        fun bucketVideoDuration(givenDuration: String): String {
            if (GeneralUtilities.isNull(givenDuration)) {
                return ""
            }
            val endBucket = ""
            var bucketed = false
            val durations: Array<String> =
                givenDuration.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            var minutesPart = -1
            try {
                minutesPart = durations[0].toInt()
            } catch (err: NumberFormatException) {
            }
            if (minutesPart != -1) {
                if (minutesPart < 2) {
                    bucketed = true
                    return "< 2 min"
                }
                if (minutesPart < 4) {
                    bucketed = true
                    return "2-4 min"
                }
                if (!bucketed) {
                    return "4+ min"
                }
            }
            return endBucket
        }

        /**
         * In general, originatingSection should be set to null unless you're explicitly capturing the originating section context
         */
        override fun gaScreenView(
            context: Context,
            originatingSection: String?,
            singleUseScreenName: String?,
            galleryIndex: Int?,
            contentType: String?,
            cst: String?,
            galleryTitle: String?
        ) {
        }

        fun gaScreenView(
            context: Context,
            content: Content?,
            originatingSection: String?,
            singleUseScreenName: String?,
            galleryIndex: Int?,
            contentType: String?,
            cst: String?,
            galleryTitle: String?
        ) {
        }

        fun gaSearch(context: Context?, searchTerm: String?, label: String?) {
        }

        @JvmStatic
        fun trackAction(action: String, context: Context) {
            trackAction(action, context, null);
        }

        // contextData is accepted but not forwarded
        @JvmStatic
        fun trackAction(action: String, context: Context, contextData: HashMap<String, String?>? = null ) {
            if(ApplicationConfiguration.getAppConfig(context).isKruxEnabled(context))
                kruxAction(context,action)
            RealmDb.trackPageView(action, null, null, "", null, null)
        }

        fun trackPreview(context: Context) {
            RealmDb.trackPageView("Preview", null, null, ConstantsTracking.EMPTY_STRING, null, null)
        }

        fun trackGetFlow(context: Context) {
            val kruxPageData: MutableMap<String, Any?> = HashMap()
            kruxPageData["page_name"] = "Get Flow"
            kruxPageView("get_flow", kruxPageData, context, "", "", "")
        }

        fun trackGetFlowSimple(
            section: String?, levelSection: String?,
            screenName: String?, context: Context
        ) {
            val kruxPageData: MutableMap<String, Any?> = OmnitureTracker.buildFrontContextData(
                Utils.convertUnicode(GeneralUtilities.getFullAppendedName("", levelSection, section).lowercase()).toString(),
                section, levelSection
            )
            kruxPageData[ConstantsAnalytics.OMNITURE_PARAM_PAGE_NAME] = screenName
            kruxPageData[ConstantsAnalytics.OMNITURE_PARAM_DUPLICATE_PAGE_NAME] = screenName
            kruxPageView(
                if (screenName == null) ConstantsTracking.EMPTY_STRING else screenName,
                kruxPageData, context, null, null, ConstantsTracking.EMPTY_STRING
            )
        }

        fun trackAboutScreen(section: String?, context: Context) {
            val subsection: String = OmnitureCategory.ABOUT.canonicalName
            val kruxPageData = OmnitureTracker.buildFrontContextData(
                Utils.convertUnicode(
                    GeneralUtilities.getFullAppendedName(
                        "",
                        section,
                        subsection
                    ).lowercase()
                ).toString(),
                subsection,
                section
            )
            kruxPageView(
                Utils.convertUnicode(GeneralUtilities.getFullAppendedName("", section, subsection)),
                kruxPageData,
                context,
                null,
                null,
                ConstantsTracking.EMPTY_STRING
            )
        }

        @JvmStatic
        override fun trackGenericEvent(tag: String, context: Context?) {
            val omnitureTag= localyticsToOmnitureTag(tag)

            if (context != null) {
                trackAction(omnitureTag, context)
            }

            if (enableLogging) Log.d(LOG_TAG, "Localytics Event $tag")
        }

        @JvmStatic
        fun trackGenericEvent(
            tag: String,
            attr: LinkedHashMap<String, String>,
            useVarsForOmniture: Boolean,
            context: Context?
        ) {
            val omnitureTag= localyticsToOmnitureTag(tag)

            if (useVarsForOmniture) trackGenericOmnitureEventVars(tag, attr, context)
            else trackGenericOmnitureEventPiped(omnitureTag, attr, context)

            if (enableLogging) Log.d(LOG_TAG, "Localytics Event $tag")
        }

        private fun localyticsToOmnitureTag(localyticsTag: String): String {
            return localyticsTag.replace("gnt.", "")
        }

        private fun trackGenericOmnitureEventPiped(
            tag: String,
            attr: Map<String, String>,
            context: Context?
        ) {
            var omnitureTag = tag
            val values = attr.values.toTypedArray()
            val omnitureAttrStr = OmnitureTracker.pipeDelimit(*values)
            omnitureTag = OmnitureTracker.pipeDelimit(tag, omnitureAttrStr).lowercase(Locale.US)

            if (context != null) {
                trackAction(omnitureTag, context)
            }
        }

        private fun trackGenericOmnitureEventVars(
            tag: String,
            attr: Map<String, String>,
            context: Context?
        ) {
            val contextData = HashMap<String, String?>()
            val keys: Set<String> = attr.keys

            for (key in keys) {
                contextData[key] = attr[key]
            }

            if (context != null) {
                trackAction(tag, context, contextData)
            }
        }

        fun trackFullscreenBurger(tag: String?, context: Context) {
            val page = "alerts burger fullscreen"
            val kruxPageData: MutableMap<String, Any?> = HashMap()
            kruxPageData["page_name"] = page
            kruxPageData["location"] = PreferencesManager.getLastKnownLatLongString(context)
            kruxPageData["quiet_time"] =
                PreferencesManager.getQuietTimePref(context)
            kruxPageView(page.lowercase(), kruxPageData, context, "", "", "")
        }

        fun trackAlertsCardExpand(tag: String?, cardTitle: String, context: Context) {
            try {
                val page = "alerts card expand $cardTitle"
                val kruxPageData: MutableMap<String, Any?> = HashMap()
                kruxPageData["page_name"] = page
                kruxPageData["location"] = PreferencesManager.getLastKnownLatLongString(context)
                kruxPageData["zip"] = PreferencesManager.getLastKnownZip(context)
                kruxPageData["quiet_time"] =
                    PreferencesManager.getQuietTimePref(context)
                kruxPageView(
                    page.lowercase(),
                    kruxPageData,
                    context,
                    "",
                    "",
                    ConstantsTracking.EMPTY_STRING
                )
            } catch (ignore: Exception) {
            }
        }

        fun setCurrentTab(currTab: String?) {
            currentTab = currTab
        }

        fun setPublicationName(publication: String?) {
            publicationName = publication
        }

        override fun setScreenName(screenName: String?) {
        }
    }

}
