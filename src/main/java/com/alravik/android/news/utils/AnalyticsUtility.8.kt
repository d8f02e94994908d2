package com.alravik.android.news.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.AnalyticsService
import com.google.firebase.analytics.FirebaseAnalytics
import com.urbanairship.analytics.CustomEvent
import java.util.Calendar
import java.util.TimeZone
import kotlin.jvm.JvmStatic

class AnalyticsUtility private constructor() {
    companion object : AnalyticsService {
        private var firebaseAnalytics: FirebaseAnalytics? = null
        private var screenName: String? = null

        @JvmStatic
        fun uaCustomEvent(context: Context, content: Content?,
                          contentId: String?, eventName: String,
                          alertMessage: String?, alertId: String?) {
            val customEvent = CustomEvent.Builder(eventName)
            val bundle = Bundle()

            // alert push title
            if (alertMessage != null) {
                customEvent.addProperty("notification_push_title", alertMessage)
                bundle.putString("notification_push_title", alertMessage)
            }

            // alert push notification id
            if (alertId != null) {
                customEvent.addProperty("notification_push_id", alertId)
                bundle.putString("notification_push_id", alertId)
            }

            // content type and classification
            if (content != null) {
                customEvent.addProperty("content_type", content.contentType.canonicalName)
                customEvent.addProperty("ssts", content.classification.toString())
                customEvent.addProperty("ssts_section", content.classification.section)
                customEvent.addProperty("ssts_subsection", content.classification.subsection)
                customEvent.addProperty("ssts_topic", content.classification.topic)
                customEvent.addProperty("ssts_subtopic", content.classification.subtopic)

                bundle.putString("content_type", content.contentType.canonicalName)
                bundle.putString("ssts", content.classification.toString())
                bundle.putString("ssts_section", content.classification.section)
                bundle.putString("ssts_subsection", content.classification.subsection)
                bundle.putString("ssts_topic", content.classification.topic)
                bundle.putString("ssts_subtopic", content.classification.subtopic)
            }

            // content id
            if (contentId != null) {
                customEvent.addProperty("content_id", contentId)
                bundle.putString("content_id", contentId)
            }

            // paywall status number
            if (ApplicationConfiguration.getAppConfig(context).isFireflyConfigured) {
                val maxMeteredViews = PreferencesManager.getMaxMeteredContentViews(context, SubscriptionManager.isLoggedIn(context))
                // Remaining free metered views, meaning max minus used. Example: max 10 with 3
                // used sends 7. It can go negative if used exceeds max.
                val paywallStatus = maxMeteredViews - PreferencesManager.getUsedMeteredContentViews(context)
                customEvent.addProperty("paywall_status", paywallStatus)
                bundle.putInt("paywall_status", paywallStatus)
            }

            // credit_status
            val user = SubscriptionManager.getGupUser(context)
            if (user != null) {
                // Either part being missing or non-numeric drops credit_status entirely rather
                // than sending a partial value.
                val month: Int? = user.creditCardExpirationMonth?.toIntOrNull()
                val year: Int? = user.creditCardExpirationYear?.toIntOrNull()
                if (month != null && year != null) {
                    val now = Calendar.getInstance()
                    val cardExp = Calendar.getInstance()
                    // Calendar months are zero-based, so the stored 1-12 month is shifted down by
                    // one. The day is pinned to the 1st, while hour, minute and second stay as
                    // copied from the current time.
                    cardExp.set(year, month - 1, 1)
                    // Whole days until the first day of the card's expiry month, in local time.
                    // Example: expiring month 3 of a year, checked 10 days before the 1st of
                    // March, gives 9 or 10, because the time of day is kept from now. An expiry
                    // month already begun or past gives zero or a negative count, and integer
                    // division truncates toward zero.
                    val diffInDays = (cardExp.timeInMillis - now.timeInMillis) / (24 * 60 * 60 * 1000)
                    customEvent.addProperty("credit_status", diffInDays)
                    bundle.putLong("credit_status", diffInDays)
                }
            }

            // subscription_status
            val subscriptionStatus = getUserStatus(context)
            customEvent.addProperty("subscription_status", subscriptionStatus)
            customEvent.addProperty("has_gup_subscription", SubscriptionManager.hasGupAccess(context))
            customEvent.addProperty("has_app_subscription", SubscriptionManager.hasSubscriptionAccess(context))
            customEvent.addProperty("app_launches", PreferencesManager.getAppLaunchCount(context))

            bundle.putString("subscription_status", subscriptionStatus)
            bundle.putBoolean("has_gup_subscription", SubscriptionManager.hasGupAccess(context))
            bundle.putBoolean("has_app_subscription", SubscriptionManager.hasSubscriptionAccess(context))
            bundle.putInt("app_launches", PreferencesManager.getAppLaunchCount(context))

            val installerReferrer = PreferencesManager.getInstallReferrer(context)

            // The install referrer is treated as a query string, and each "key=value" pair becomes
            // its own event property. Only the first "=" splits, so "a=b=c" yields key "a" and
            // value "b=c". Pieces without "=" are skipped, and an empty referrer adds nothing.
            for (pair in installerReferrer.split("&")) {
                if (pair.contains("=")) {
                    customEvent.addProperty(pair.substring(0, pair.indexOf("=")), pair.substring(pair.indexOf("=") + 1))
                    bundle.putString(pair.substring(0, pair.indexOf("=")), pair.substring(pair.indexOf("=") + 1))
                }
            }

            // push segments on or off
            var notifSegments = ""
            // Each alert tag is sent to Urban Airship as its own boolean property. Firebase
            // instead gets one pipe-joined list of the enabled tags, such as "breaking|sports", or
            // "noalertselected" when none are on.
            for (alertTag in AlertTagsManager.getAllAlertTags(context).values) {
                customEvent.addProperty(alertTag.analyticsName, PreferencesSynchKeeper.getBooleanPreference(context, alertTag.prefKey))
                if (PreferencesSynchKeeper.getBooleanPreference(context, alertTag.prefKey)) {
                    notifSegments = if (notifSegments.isEmpty()) {
                        alertTag.analyticsName
                    } else {
                        notifSegments + "|" + alertTag.analyticsName
                    }
                }
            }
            bundle.putString("notification_push_segments", if (notifSegments.isEmpty()) "noalertselected" else notifSegments)

            // app version
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                customEvent.addProperty("app_version", packageInfo.versionName)
            } catch (e: PackageManager.NameNotFoundException) {
            }

            // The Urban Airship event is tracked before the Firebase check below, so it is sent
            // for every event name, content_view included.
            customEvent.build().track()

            // content_view is not logged to Firebase here
            if (ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
                    && eventName != "content_view") {
                // screenName may still be null here, in which case the key is stored with no
                // value.
                bundle.putString("screen_name", screenName)
                if (firebaseAnalytics == null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                }
                if (firebaseAnalytics != null) {
                    // The bundle is passed through gaParamMaxLengthCheck before logging because
                    // Firebase limits parameter lengths.
                    firebaseAnalytics?.logEvent(eventName, gaParamMaxLengthCheck(bundle))
                }
            }
        }

        /**
         * map env user_state to analytics user status
         * user_state = {anonymous, registered, subscriber}
         */
        private fun getUserStatus(context: Context): String {
            return when {
                // Access to the "ad_free" feature counts as subscriber before any other check.
                // Otherwise, no subscription access means registered or anonymous depending on
                // login, and any remaining access is subscriber.
                SubscriptionManager.hasSubscriptionFeatureAccess(context, "ad_free") -> "subscriber"
                !SubscriptionManager.hasSubscriptionAccess(context) ->
                    if (SubscriptionManager.isLoggedIn(context)) "registered" else "anonymous"
                else -> "subscriber"
            }
        }

        private fun trackLogin(context: Context?, userId: String?) {
            // userId is not used here, and only the logged-in flag is recorded.
            context?.let { setGaLoggedIn(it, "true") }
        }

        @JvmStatic
        fun trackFrontOembed(context: Context?, frontName: String, position: Int, oembedId: String) {
            // The initial capacity of 1 is only a hint. The map grows to hold the three entries,
            // and insertion order is kept.
            val attr = LinkedHashMap<String, String>(1)
            attr["front"] = frontName
            attr["position"] = "$position"
            attr["oembedId"] = oembedId
            trackGenericEvent("Front Oembed", attr, false, context)
        }

        private fun getLandingPageOmnitureCategory(category: OmnitureCategory): String {
            return "landing|" + category.canonicalName
        }

        @JvmStatic
        fun trackSubscribeClickedEvent(location: String, context: Context?) {
            val attrs = LinkedHashMap<String, String>(1)
            attrs["location"] = location
            trackGenericEvent("subscribelink", attrs, false, context)
            context?.let {
                gaPromotionClick(it, SubscriptionManager.getCurrentSku(it), "subscribelink", location)
                gaRoadblockRegisterSubscribe(it)
            }
        }

        @JvmStatic
        fun trackSubscribePremiumClickedEvent(context: Context?) {
            trackGenericEvent("subscribelink|premium", context)
            context?.let {
                gaPromotionClick(it, SubscriptionManager.getCurrentSku(it), "subscribelink|premium", "premium")
            }
        }

        @JvmStatic
        fun trackSignInClickedEvent(location: String, context: Context?) {
            val attrs = LinkedHashMap<String, String>(1)
            attrs["location"] = location
            trackGenericEvent("signinlink", attrs, false, context)
            context?.let { gaRoadblockRegisterSignIn(it) }
        }

        @JvmStatic
        fun trackSignInSuccess(userId: String?, context: Context?) {
            trackLogin(context, userId)
            context?.let {
                // trackLogin above already sets the same flag, so it is set twice on success.
                setGaLoggedIn(it, "true")
                trackAction("signinsuccess", it)
                setGaGupId(it, SubscriptionManager.getAnonymousId(it))
                gaLogin(it, "success", null)
            }
        }

        @JvmStatic
        fun trackSignOut(context: Context) {
            setGaLoggedIn(context, "false")
        }

        @JvmStatic
        fun trackSignInFailed(context: Context?) {
            trackGenericEvent("signinfail", context)
        }

        /**
         * If sku is paid trial sku, then the adjust tracking subscription start event is different
         * Only track the subscription start event when sku is matching paid trial subscription sku
         */
        @JvmStatic
        fun trackSubscribeSuccess(context: Context?, sku: String) {
            context?.let {
                val appConfig = ApplicationConfiguration.getAppConfig(it)
                if (appConfig.isAdjustEnabled(it)) {
                    var adjustEventToken: Int
                    val accessSkus = appConfig.accessSkus
                    // Only the first configured access SKU is taken as the paid trial SKU. A match
                    // also turns on the paid-trial flag that trackPaidTrialSubmit later turns off.
                    if (accessSkus != null && accessSkus.isNotEmpty() && accessSkus.first().sku == sku) {
                        adjustEventToken = R.string.adjustPaidTrialSubscriptionStartKey
                        com.alravik.android.content.utils.prefs.PreferencesManager.setPaidTrialPeriodEnable(it, true)
                    } else {
                        adjustEventToken = R.string.adjustSubscriptionStartKey
                    }
                    // The resource string is a key into adjustTokens, not the token itself. The
                    // cast to String throws if that key is missing from the map.
                    Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(it)
                            .adjustTokens[it.resources.getString(adjustEventToken)] as String))
                }
            }
            // This runs whether or not Adjust is enabled.
            context?.let { trackAction("subscribesuccess", it) }
        }

        @JvmStatic
        fun trackPaidTrialSubmit(context: Context?) {
            context?.let {
                if (ApplicationConfiguration.getAppConfig(it).isAdjustEnabled(it)) {
                    Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(it)
                            .adjustTokens[it.resources.getString(R.string.adjustPaidTrialSubscriptionConversionKey)] as String))
                    com.alravik.android.content.utils.prefs.PreferencesManager.setPaidTrialPeriodEnable(it, false)
                }
            }
        }

        @JvmStatic
        fun trackSubscribeFailed(context: Context?) {
            trackGenericEvent("subscribefail", context)
        }

        private fun buildPaywallMeterCountData(context: Context?, key: String): Map<String, String> {
            val data = HashMap<String, String>()
            val fireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
            if (fireflyConfig.paywallType == FireflyConfig.PayWallType.METER) {
                // context is required to be non-null once the paywall type is METER.
                val maxMeteredContentViews = PreferencesManager.getMaxMeteredContentViews(context, SubscriptionManager.isLoggedIn(context!!))
                val usedContentViews = maxMeteredContentViews - PreferencesManager.getUsedMeteredContentViews(context)
                // Order matters. Access wins first, then nothing used yet gives "nothitpaywall",
                // then none remaining gives "nofreearticlesremaining", and otherwise the remaining
                // count is reported as a number.
                when {
                    SubscriptionManager.hasAccess(context) -> data[key] = "authorized"
                    maxMeteredContentViews == usedContentViews -> data[key] = "nothitpaywall"
                    usedContentViews <= 0 -> data[key] = "nofreearticlesremaining"
                    else -> data[key] = usedContentViews.toString()
                }
            }
            // The map is empty when the paywall type is not METER.
            return data
        }

        private fun buildPaywallStatusData(context: Context?, content: Content?, key: String): Map<String, String> {
            val data = HashMap<String, String>()
            val fireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig

            when {
                // Only non-promo text content with Firefly enabled can be "snippet", and
                // everything else is "free". Text content is assumed to be an Article here.
                content != null && content.contentType == Content.ContentType.TEXT && !content.isPromo &&
                        !fireflyConfig.isFireflyDisabled -> when {
                    !Utils.isArticleMetered(content as Article, fireflyConfig) -> data[key] = "full"
                    SubscriptionManager.hasAccess(context!!) -> data[key] = "full"
                    Utils.isPaywallDisabledByMeter(context, content) || Utils.isPaywallDisabledByPreviousView(context, content) -> data[key] = "full"
                    else -> data[key] = "snippet"
                }
                else -> data[key] = "free"

            }
            return data
        }

        @JvmStatic
        fun initAdjust(context: Context) {
            val adjustAppToken = context.resources.getString(R.string.adjustAppTokenKey)
            val config = AdjustConfig(context, adjustAppToken, AdjustConfig.ENVIRONMENT_PRODUCTION)
            // Attribution changes are stored first so that gaAdjustCampaignId reads the new
            // campaign id.
            config.setOnAttributionChangedListener { attribution ->
                PreferencesManager.setAdjustCampaignId(context, attribution.campaign)
                gaAdjustCampaignId(context)

                Log.d("ADJUST_ATTRIBUTION", attribution.toString())
            }
            // An empty adjustInfo1 skips the app secret. When it is set, all four parts must parse
            // as Long, or toLong throws.
            if (context.resources.getString(R.string.adjustInfo1) != "") {
                config.setAppSecret(
                        1,
                        context.resources.getString(R.string.adjustInfo1).toLong(),
                        context.resources.getString(R.string.adjustInfo2).toLong(),
                        context.resources.getString(R.string.adjustInfo3).toLong(),
                        context.resources.getString(R.string.adjustInfo4).toLong()
                )
            }
            Adjust.onCreate(config)
        }

        @JvmStatic
        fun gaAdjustCampaignId(context:Context) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) {
                return
            }
            val bundle = Bundle()
            bundle.putString("adjust_campaign", PreferencesManager.getAdjustCampaignId(context))
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics?.logEvent("adjust_campaign_id", gaParamMaxLengthCheck(bundle))
            }
        }

        /**
         * This map lives in the companion object, so positions persist for the life of the process
         * and are not synchronized.
         */
        private val loadMorePositionMap: MutableMap<String, Int> = HashMap()

        /**
         * Gets the stored load-more position for the given id, or -1 if none is stored.
         */
        @JvmStatic
        fun getLoadMorePosition(id: String): Int {
            // Returns -1 when no position is stored for the id.
            return if (loadMorePositionMap[id] == null) {
                -1
            } else {
                loadMorePositionMap[id]!!
            }
        }

        fun setLoadMorePosition(id: String, position: Int) {
            loadMorePositionMap[id] = position
        }

        @JvmStatic
        fun initFirebaseAnalytics(context: Context) {
            // This sets the site code as a default parameter on every later Firebase event. Other
            // methods create the instance lazily without this default if this has not run first.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("page_site_code", ApplicationConfiguration.getAppConfig(context).siteCode)
            firebaseAnalytics?.setDefaultEventParameters(bundle)
        }

        @JvmStatic
        fun setGaOffsetHours(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) {
                return
            }
            // This is whole hours from UTC including DST, and integer division truncates. Example:
            // UTC+5:30 sends "5", and UTC-3:30 sends "-3".
            val offset = String.format("%d", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60))
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics?.setUserProperty("client_time_zone_offset", offset)
            }
        }
    }
}
