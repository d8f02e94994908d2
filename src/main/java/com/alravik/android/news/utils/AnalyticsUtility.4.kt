package com.alravik.android.news.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alravik.android.analytics.OmnitureTracker
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.AnalyticsService
import com.tornerix.androidsdk.aggregator.KruxEventAggregator
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale

class AnalyticsUtility {

    companion object : AnalyticsService {

        private var publicationName: String? = null
        private var currentTab: String? = null

        /**
         * A cancel event is sent only when a purchase time was recorded (greater than -1) and
         * Adjust is enabled. The stored duration prefs are cleared in every case, including when
         * Adjust is disabled.
         */
        fun resetAdjustDurationTracking(context: Context) {
            val appConf = ApplicationConfiguration.getAppConfig(context)
            if (appConf.isAdjustEnabled(context)) {
                val purchaseTime = com.alravik.android.content.utils.prefs.PreferencesManager.getPurchaseTimeMillis(context)
                if (purchaseTime > -1) {
                    val adjustEvent = AdjustEvent(appConf.adjustTokens["cancelSubscription"] as String)
                    Adjust.trackEvent(adjustEvent)
                }
            }
            com.alravik.android.content.utils.prefs.PreferencesManager.clearAdjustDurationPrefs(context)
        }


        /**
         * Translates analytics keys into Krux attribute names and drops any key not listed. Both
         * "gnt.PrestoTags" and "gnt.Tags" write "content-keywords", so when both are present,
         * whichever the map iterates last wins. Values go through toString(), so a null value is
         * stored as the text "null".
         */
        private fun mapPageToKruxNames(data: Map<String, Any?>) : Bundle {
            Log.d("krux", "all analytics fields: $data")
            val mappedValues = Bundle()
            for ((key, value) in data) {
                when (key) {
                    "gnt.PrestoTags" ->
                        mappedValues.putString("content-keywords", value.toString())
                    "gnt.Tags" ->
                        mappedValues.putString("content-keywords", value.toString())
                    "gnt.ContentId" ->
                        mappedValues.putString("content-id", value.toString())
                    "gnt.canonicalUrl" ->
                        mappedValues.putString("page-full-url", value.toString())
                    "gnt.PresenceOfVideo" ->
                        mappedValues.putString("page-has-video", value.toString())
                    "gnt.videoDuration" ->
                        mappedValues.putString("content-video-duration", value.toString())
                    "gnt.Title" ->
                        mappedValues.putString("content-headline", value.toString())
                    "gnt.Byline" ->
                        mappedValues.putString("content-byline", value.toString())
                    "gnt.ssts.Topic" ->
                        mappedValues.putString("content-ssts-topic", value.toString())
                    "gnt.ssts.Subsection" ->
                        mappedValues.putString("content-ssts-subsection", value.toString())
                    "gnt.ssts.Subtopic" ->
                        mappedValues.putString("content-ssts-subtopic", value.toString())
                    "gnt.ssts.Section" ->
                        mappedValues.putString("content-ssts-section", value.toString())
                }
            }

            return mappedValues
        }

        @JvmStatic
        fun kruxPageView(pageId : String?, data: Map<String, Any?>, context: Context?, cst: String?, url: String?, contentType: String?) {
            // Nothing is sent while Krux is disabled in the app config.
            if (!ApplicationConfiguration.getAppConfig(context).isKruxEnabled(context)) return
            val userData = Bundle()
            var pageData = Bundle()

            pageData = mapPageToKruxNames(data)

            // The meter state is reported only when a Firefly config exists, Firefly is not
            // disabled and a paywall type is set. Otherwise the user is reported as
            // "nothitpaywall".
            if (ApplicationConfiguration.getAppConfig(context).fireFlyConfig != null &&
                    !(ApplicationConfiguration.getAppConfig(context).fireFlyConfig.isFireflyDisabled) &&
                    !(ApplicationConfiguration.getAppConfig(context).fireFlyConfig.getPaywallType() == FireflyConfig.PayWallType.NONE)) {
                // This throws if context is null and the paywall branch is reached.
                if (SubscriptionManager.hasAccess(context!!)) {
                    userData.putString("user-meter-state", "authorized")
                } else {
                    val remaining = PreferencesManager.getRemainingMeteredContentViews(context, SubscriptionManager.isLoggedIn(context))
                    // Any positive remaining count is sent as its number, for example 3 becomes
                    // "3". Zero or a negative count becomes "nofreearticlesremaining".
                    userData.putString("user-meter-state", if (remaining in 1..Int.MAX_VALUE) remaining.toString() else "nofreearticlesremaining")
                }
            } else  {
                userData.putString("user-meter-state", "nothitpaywall")
            }

            // cst is a slash-separated category/subcategory/topic path
            if (cst != null) {
                // Example: "news/politics/elections" gives category "news", subcategory
                // "news/politics" (everything before the last slash) and topic the whole string.
                // "news/politics" gives category "news" and the whole string as subcategory.
                // "news" gives only the category.
                if (cst.contains("/")) {
                    var subPiece = cst.substring(0, cst.indexOf('/'))
                    pageData.putString("content-cst-category", subPiece)
                    subPiece = cst.substring(cst.indexOf('/') + 1)
                    if (subPiece.contains("/")) {
                        subPiece = cst.substring(0, cst.lastIndexOf('/'))
                        pageData.putString("content-cst-subcategory", subPiece)
                        pageData.putString("content-cst-topic", cst)
                    } else {
                        pageData.putString("content-cst-subcategory", cst)
                    }
                } else {
                    pageData.putString("content-cst-category", cst)
                }
            }
            // The full URL is stored before parsing, so a URL that fails to parse still keeps
            // "page-full-url" but gets no "content-name" or "page-domain". This value also
            // overrides any "page-full-url" copied from "gnt.canonicalUrl".
            url?.let { it ->
                pageData.putString("page-full-url", it)
                try {
                    val parsedURI = URI(it)
                    val path = parsedURI.path
                    val domain = parsedURI.host
                    pageData.putString("content-name", path)
                    pageData.putString("page-domain", domain)
                } catch (e: URISyntaxException) {
                    //do nothing
                }
            }

            pageData.putString("page-experience-type", "android")

            userData.putString("user-anonymous-id", Utils.getPersistentGuid(context))

            // This is the second place that asserts context is non-null. The call will throw here
            // even when the paywall branch was skipped.
            pageData.putString("page-market-name", context!!.resources.getString(R.string.omniture_prod_account))

            pageData.putString("content-type", contentType)

            // User license status is added only while access control is active. The ad-free flag
            // below is always sent.
            if (SubscriptionManager.isAccessControlActive) {
                userData.putString("user-status", SubscriptionManager.getCurrentUserLicenseType(context))
            }

            userData.putBoolean("user-ad-free", SubscriptionManager.hasFeatureAccess(context, "ad_free"))

            val followedTopics = PreferencesManager.getFollowedTopicsList(context)
            // Followed topic names are sent as one comma-separated string. With no followed
            // topics, the string is empty.
            userData.putString("user-topics", followedTopics.joinToString { it.name })

            KruxEventAggregator.trackPageView(pageId, pageData, userData)

            Log.d("krux", "kruxPageView for $pageId: $pageData$userData")
        }

        @JvmStatic
        fun kruxAction(context: Context, action: String) {
            val actionData = Bundle()
            actionData.putString("client-action", action)
            // Client actions are sent as page views under a fixed page id, with no user data.
            KruxEventAggregator.trackPageView("Client Action (Android Native App)", actionData, null)
        }

        @JvmStatic
        fun revokeKruxConsent() {
            // Revoking sets all six consent flags to "0". grantKruxConsent sets the same six flags
            // to "1", so both methods must list the same keys.
            val params = Bundle()
            params.putString("dc", "0")
            params.putString("al", "0")
            params.putString("tg", "0")
            params.putString("cd", "0")
            params.putString("sh", "0")
            params.putString("re", "0")
            KruxEventAggregator.consentSetRequest(params)
        }

        @JvmStatic
        fun grantKruxConsent() {
            val params = Bundle()
            params.putString("dc", "1")
            params.putString("al", "1")
            params.putString("tg", "1")
            params.putString("cd", "1")
            params.putString("sh", "1")
            params.putString("re", "1")
            KruxEventAggregator.consentSetRequest(params)
        }

        @JvmStatic
        fun kruxShareEvent(context: Context?, packageName: String) {
            context?.let {
                // This returns from the whole function when Krux is disabled, not just from the
                // let block.
                if (!ApplicationConfiguration.getAppConfig(context).isKruxEnabled(context)) return
                var eventValue = "";
                val eventAttributes = Bundle()
                eventAttributes.putString("platform", "android")
                // The checks run in order, so the first match wins. A package name containing both
                // "mail" and "facebook" is treated as mail. "Slack" is matched with case, while
                // the others use lowercase substrings.
                eventValue = if (packageName.contains("mail")|| packageName.contains("android.gm")) {
                    "M7gwTAFk"
                } else if (packageName.contains("facebook")) {
                    "M7guZTao"
                } else if (packageName.contains("twitter") || packageName.contains("tweet")) {
                    "M7gvo7DG"
                } else if (packageName.contains("linkedin")) {
                    "M7gvCrfc"
                } else if (packageName.contains("instagram")) {
                    "M7gu6RzC"
                } else if (packageName.contains("Slack")) {
                    "M7gvVU58"
                } else if (packageName.contains("whatsapp")) {
                    "M7gwJumk"
                } else if (packageName.contains("messaging")) {
                    "M7gvftYx"
                } else {
                    ""
                }
                // Share targets that match no rule send no event.
                if (eventValue.isNotEmpty()) {
                    kruxEvent(eventValue, eventAttributes)
                }
            }
        }

        @JvmStatic
        fun kruxEvent(eventId: String?, eventAttributes: Bundle) {
            KruxEventAggregator.fireEvent(eventId, eventAttributes)
        }

        @JvmStatic
        fun setCurrentTab(tabName: String) {
            currentTab = tabName
        }

        @JvmStatic
        fun trackFront(pageName: String?, isVideoPresent: Boolean, context: Context?, cst: String?) {
            val contextData = OmnitureTracker.buildFrontContextData(OmnitureCategory.FRONT.getCanonicalName(), pageName, null)
            contextData.putAll(buildAppSpecificContextData(context, includeLatLong = true, isVideoPresent = isVideoPresent))

            // Followed topics are attached only on the "top stories" front. That same name also
            // selects the "home front" content type below.
            if ("top stories" == pageName) {
                contextData["gnt.topicsfollowed"] = PreferencesManager.getTopicsFollowed(context)
            }

            // The page name doubles as the cst value, so a slashed page name is split into
            // category parts.
            kruxPageView(pageName, contextData, context, pageName, null, "front")

            RealmDb.trackPageView(pageName, null, null, "", null, null)
            context?.let {
                val contentType = if ("top stories" == pageName) "home front" else "section front"
                gaScreenView(context, null, null, null, null, contentType, cst, null)
            }
        }

        @JvmStatic
        fun trackFront(module: NavModule, prefix: String?, isVideoPresent: Boolean, context: Context?, cst: String?) {
            // A module with a parent is reported under the parent's name as section and its own
            // name as subsection. A top-level module uses its own name for both.
            val curSection = if (module.parent != null) module.parent.analyticsTrackingName else module.analyticsTrackingName
            val curSubSection = module.analyticsTrackingName
            var curSectionAndSub = OmnitureTracker.pipeDelimit(curSection, curSubSection, "index")
            // The prefix, when given, is placed before the section pipe path.
            curSectionAndSub = if (prefix != null) OmnitureTracker.pipeDelimit(prefix, curSectionAndSub) else curSectionAndSub

            val contextData = OmnitureTracker.buildFrontContextData(OmnitureCategory.FRONT.getCanonicalName(), curSection, curSubSection)
            contextData.putAll(buildAppSpecificContextData(context, true, isVideoPresent))

            // Local fronts report the currently selected local property's name in lowercase, and
            // add nothing if none is selected. Other fronts use the stored publication name, which
            // may be null.
            if (module.navigationType == NavModule.NavType.LOCAL) {
                val localProp = Utils.getCurrentlySelectedLocalProperty(context)
                localProp?.let {
                    contextData["gnt.Publication"] = it.publicationName.lowercase(Locale.getDefault())
                }
            } else {
                contextData["gnt.Publication"] = publicationName
            }

            kruxPageView(curSectionAndSub, contextData, context, null, null, "front")
            RealmDb.trackPageView(curSectionAndSub, null, null, "", null, curSection)
            context?.let {
                // "home" takes priority, then a module with no parent is a section front, and
                // anything else is a sub-section front.
                val contentType = if ("home" == module.name) "home front" else if (module.parent == null) "section front" else "sub-section front"
                gaScreenView(context, null, null, null, null, contentType, cst, null)
            }
        }

        @JvmStatic
        fun trackArticle(article: Article, prefix: String?, publication: String?, originatingSection: String?, position: Int, assetPosition: String?, context: Context) {
            trackArticle(article, prefix, publication, originatingSection, position, assetPosition, null, OmnitureCategory.ARTICLE.getCanonicalName(), context)
        }

        @JvmStatic
        fun trackArticle(article: Article, prefix: String?, publication: String?, originatingSection: String?, position: Int, context: Context) {
            trackArticle(article, prefix, publication, originatingSection, position, null, context)
        }

        @JvmStatic
        fun trackArticle(article: Article, prefix: String?, publication: String?, originatingSection: String?, position: Int, assetPosition: String?, status: String?, contentType: String, context: Context) {
            var contentType = contentType
            // Later putAll calls overwrite earlier keys, so article and paywall values take
            // precedence over the app-wide data.
            var contentData = addOriginatingContextData(buildAppSpecificContextData(context, true, article.hasVideo()))

            val articleData = OmnitureTracker.buildContentContextData(article.id, contentType, article.classification, null, null, article.title, article.canonicalUrl)
            contentData.putAll(articleData)

            contentData.putAll(buildPaywallMeterCountData(context, "gnt.numPageViewsLeft"))
            contentData.putAll(buildPaywallStatusData(context, article as Content?, "gnt.apparticlepaywallstatus"))
            contentData.putAll(buildSmartEmbedContextData(article))

            contentData["gnt.Byline"] = article.author

            if (article.prestoTagNames != null) {
                contentData["gnt.PrestoTags"] = article.prestoTagNames
            }

            // This returns the map that the remaining steps must keep writing into, so it is
            // reassigned.
            contentData = addStandardAssetContextData(position, publication, originatingSection, contentData)

            if (assetPosition != null) {
                contentData["gnt.PositionNumber"] = assetPosition
            }

            if (status != null) {
                contentData["gnt.status"] = status
            }

            if (article.dateCreated != null) {
                contentData["gnt.pubdate"] = Utils.formatDate(article.dateCreated)
                contentData["gnt.pubtime"] = Utils.formatTime(article.dateCreated)
            }

            if (article.contentProtectionState != null) {
                contentData["gnt.contentprotectionstate"] = article.contentProtectionState
            }

            // Krux receives the original content type. The "story pages" rename below applies only
            // to the GA screen view.
            kruxPageView(prefix + article.title, contentData, context, article.cst, article.url, "text")
            RealmDb.trackPageView(prefix + article.title, article.primaryTag, article.classification, article.id, article.contentType.canonicalName, originatingSection)
            // Articles opened from "caughtup" set the screen name before the GA screen view is
            // sent.
            if (originatingSection == "caughtup") {
                setScreenName("caughtup")
            }
            if (contentType == "article") {
                    contentType = "story pages"
            }
            gaScreenView(context, article as Content, originatingSection, null, null, contentType, article.cst, null)
        }

        @JvmStatic
        fun trackDevelopingBreakingNews(alertMessage: String?, context: Context?) {
            val contentData = buildAppSpecificContextData(context, true, false)

            val displayCategory = getLandingPageOmnitureCategory(OmnitureCategory.DEVELOPINGBREAKINGNEWS)
            val articleData = OmnitureTracker.buildContentContextData(null, displayCategory, null, null, null, alertMessage, null)
            contentData.putAll(articleData)

            contentData.putAll(buildPaywallMeterCountData(context, "gnt.numPageViewsLeft"))
            contentData.putAll(buildPaywallStatusData(context, null, "gnt.apparticlepaywallstatus"))

            kruxPageView(alertMessage, contentData, context, null, null, displayCategory)
            RealmDb.trackPageView(alertMessage, null, null, "", displayCategory, null)
        }

        @JvmStatic
        fun trackPhoto(url: String?, context: Context, image: Image, prefix: String?, galleryTitle: String?) {
            val contextData = buildAppSpecificContextData(context, true, false)

            // Photo pages are named by pipe-joining the enlarge-photo category with the URL, with
            // an optional leading prefix.
            var photoPage = OmnitureTracker.pipeDelimit(OmnitureCategory.ENLARGEPHOTO.getCanonicalName(), url)
            photoPage = if (prefix != null) OmnitureTracker.pipeDelimit(prefix, photoPage) else photoPage

            kruxPageView(photoPage, contextData, context, null, image.url, "gallery")

            RealmDb.trackPageView(photoPage, image.primaryTag, image.classification, image.id, image.contentType.canonicalName, null)
            setScreenName("image")
            gaScreenView(context, null, null, null, null, "gallery", null, galleryTitle)
        }
    }
}
