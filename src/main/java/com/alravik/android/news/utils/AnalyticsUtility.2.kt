package com.alravik.android.news.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import com.android.billingclient.api.SkuDetails
import com.flurry.android.FlurryAgent
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionTracker
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import timber.log.Timber

@Suppress("KDocMissingDocumentation", "LargeClass")
class AnalyticsUtility {

    companion object {

        private val LOG_TAG = "AnalyticsUtility"
        const val YES = 1

        private const val YYYY_MM_DD = "yyyy-MM-dd"
        private var lastTrasactionId = ""
        private val enableLogging = false
        private var previousScreenViewbundle = Bundle()
        private var previousBundle = Bundle()
        private var publicationName = ""
        private var currentTab = "top stories"
        private var screenName = "topstories"

        @JvmField var FROM_ADFREE_MODAL = "adFreeModal"
        @JvmField var FROM_FREE_TRIAL_MODAL = "freeTrialModal"
        @JvmField var FROM_ADFREE_DIALOG = "adFreeDialog"
        private val FROM_ADFREE_INLINE = "adFreeInline"
        const val WEATHER_SCREEN = "weather"
        const val VR_VIDEO_SCREEN = "vrvideo"
        const val WEATHER_MODULE = "weatherModule"
        const val YOUR_SECTIONS = "yourSections"

        private var firebaseAnalytics: FirebaseAnalytics? = null
        private lateinit var internalProviderRegex: Pattern
        private var wormhole: Map<String, Any>? = null
        private var contentId: String? = null
        private var contentProtectionState: String? = null
        /**
         * Insertion order of the keys is kept.
         */
        private val loadMorePositionMap: MutableMap<String, Int> = linkedMapOf()
        private val subscriptionTracker = object : SubscriptionTracker() {

            override fun onSubscribe(context: Context, sku: String, orderId: String, skuDetails: SkuDetails?) {
                trackSubscribeSuccess(context, sku)

                // GA-SUBSCRIBESUCCESS
                setGaSubscriberStatus(context)
                val entitlement = ApplicationConfiguration.getAppConfig(context).publicationName
                gaTransaction(context, orderId, sku, entitlement, skuDetails)

                // set purchase time
                PreferencesManager.setPurchaseTimeMillis(context, System.currentTimeMillis())
            }

            override fun onSubscribeFailed(context: Context) {
                trackSubscribeFailed(context)
            }

            // Unlike the plain onSubscribe, this variant does not record the purchase time.
            override fun onSubscribe(
                featureName: String,
                context: Context,
                sku: String,
                orderId: String,
                skuDetails: SkuDetails?
            ) {
                trackSubscribeSuccess(context, sku)

                // GA-SUBSCRIBESUCCESS
                setGaSubscriberStatus(context)
                val entitlement = ApplicationConfiguration.getAppConfig(context).publicationName
                gaTransaction(context, orderId, sku, entitlement, skuDetails)
            }

            override fun onSubscribeFailed(featureName: String, context: Context) {
                // The feature-specific failure is reported the same way as the plain one.
                onSubscribeFailed(context)
            }

            override fun onSignInSuccess(userId: String, context: Context, featureUaid: String?) {
                trackSignInSuccess(userId, context)

                // GA-LOGINSUCCESS
                setGaSubscriberStatus(context)
            }

            override fun onSignInFailed(context: Context, networkError: Boolean, serverError: Boolean) {
                // A network error takes precedence over a server error when both flags are set.
                val reason =
                        if (networkError) "network_error"
                        else if (serverError) "server_error" else "unknown"
                // GA-LOGINFAILED
                gaLogin(context, "fail", reason)
            }

            override fun onCreateAccountFailed(context: Context, serverError: Boolean) {
                val reason = if (serverError) "server_error" else "unknown"
                // GA-FAIL
                gaRegistration(context, "fail", reason)
            }

            override fun onAccountCreated(userId: String, context: Context) {
                // GA-SUCCESS
                gaRegistration(context, "success", null)
            }

            override fun onSignOut(context: Context) {
                trackSignOut(context)
            }
        }

        /**
         * These map activity simple names to a fixed category and screen name. Activities not
         * listed fall back to stored preferences.
         */
        private val CONTENT_TYPES = mapOf("ActivityCrosswords" to "games")
        private val SCREEN_NAMES = mapOf("ActivityCrosswords" to "crosswords")

        /**
         * Initializes Firebase analytics together with the Krux, Amazon and Flurry trackers.
         */
        @JvmStatic fun initFirebaseAnalytics(context: Context) {
            // The Firebase instance must be set before any of the user-property setters here run.
            // Until then they skip Firebase because of the null check.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            KruxAnalytics.init(context, wormhole)
            AmazonAnalytics.init(context, wormhole)

            // Flurry Setup
            context.initFlurry(AnalyticsUtility.subscriptionTracker)
        }

        @JvmStatic fun grantKruxConsent() {
            Piano.getInstance().grantConsent(ConsentTypes.KRUX)
        }

        @JvmStatic fun revokeKruxConsent() {
            Piano.getInstance().revokeConsent(ConsentTypes.KRUX)
        }

        @JvmStatic fun initAdjust(context: Context) {
            AdjustAnalytics.initAdjust(context, wormhole)
        }

        @JvmStatic fun gaAdjustCampaignId(context: Context) {
            AdjustAnalytics.trackAdjustCampaignId(context)
        }

        @JvmStatic
        fun gaLogin(context: Context, validation: String, failureReason: String?) {
            if (enableLogging) Timber.d("GA Login, $validation, $failureReason")

            // The event is built and sent only inside the callback, after the composite id exists.
            // Nothing is logged before then.
            context.generateCompositeId { id ->
                val param = Bundle().apply {
                    setContentParams(context, null, this)
                    putString(AnalyticsEvents.USER_ID, id)
                    putString(AnalyticsEvents.VALIDATION, validation)

                    // The failure reason is omitted for successful logins, where it is null.
                    if (failureReason != null) putString(AnalyticsEvents.FAILURE_REASON, failureReason)
                }

                FirebaseAnalytics.getInstance(context).logEvent(AnalyticsEvents.LOGIN, param)
                FlurryAgent.logEvent(AnalyticsEvents.LOGIN, param.toMap())
                FacebookSdk.AppEventsLogger.newLogger(context)
                    .logEvent(FacebookSdk.AppEventsLogger.EVENT_NAME_COMPLETED_LOGIN, param.getFbHashMap())
                AmazonAnalytics.recordEvent(AnalyticsEvents.LOGIN, param.toMap().mapValues { it.value as String })
                KruxAnalytics.kruxAction(param, KruxAnalytics.SIGN_IN)
            }
        }

        @JvmStatic
        fun setGaLoggedIn(context: Context, loggedIn: String) {
            if (enableLogging) Timber.d("GA User Property, $loggedIn")
            firebaseAnalytics
                ?.setUserProperty(AnalyticsEvents.HAS_LOGGED_IN, loggedIn)
        }

        @JvmStatic
        fun setGaSubscriberStatus(context: Context) {
            if (enableLogging) Timber.d("GA Subscriber Status Check")
            // The publication name is set only for entitled users, and only when a geo is
            // available.
            if (PiaAuthorization.isEntitled(context)) {
                firebaseAnalytics?.setUserProperty(AnalyticsEvents.SUBSCRIBER, "true")

                AmazonAnalytics.setUserProperty(AnalyticsEvents.SUBSCRIBER, "true")

                Modules.Debugging.geo().get()?.let {
                    firebaseAnalytics?.setUserProperty(AnalyticsEvents.PUBLICATION_NAME, it.dotComDomain)
                    AmazonAnalytics.setUserProperty(AnalyticsEvents.PUBLICATION_NAME, it.dotComDomain)
                }
            } else {
                firebaseAnalytics?.setUserProperty(AnalyticsEvents.SUBSCRIBER, "false")
                AmazonAnalytics.setUserProperty(AnalyticsEvents.SUBSCRIBER, "false")
            }
            // Amazon properties are set above and flushed in one batch here.
            AmazonAnalytics.submitEvents()
        }

        @JvmStatic
        fun setGaGupId(context: Context, gupId: String) {
            if (enableLogging) Timber.d("GA User Id, $gupId")
            firebaseAnalytics
                ?.setUserId(gupId)
        }

        @JvmStatic
        fun setGaOffsetHours(context: Context) {
            // rawOffset ignores daylight saving, and the Long division truncates toward zero. For
            // example, -18000000 / 3600000 = -5, and a +5:30 zone (19800000) reports 5.
            val timezoneOffset = Calendar.getInstance().timeZone.rawOffset / DateUtils.HOUR_IN_MILLIS
            if (enableLogging) Timber.d("GA User Property, $timezoneOffset")

            setUserProperty(firebaseAnalytics, AnalyticsEvents.OFFSET_HOURS, timezoneOffset.toString())
            KruxAnalytics.setUserProperty(
                AnalyticsEvents.OFFSET_HOURS,
                timezoneOffset,
                BuildConfig.CUSTOM_ATTRIBUTE_OFFSET
            )
            AmazonAnalytics.setUserProperty(AnalyticsEvents.OFFSET_HOURS, timezoneOffset.toString())
        }

        /**
         * This writes the same key and value to Firebase (when a tracker is given), Flurry, Krux
         * and Amazon, so every backend stays in step.
         */
        fun setUserProperty(tracker: FirebaseAnalytics?, key: String, value: String?) {
            if (enableLogging) Timber.d("User Property, $key, $value")
            tracker?.setUserProperty(key, value)
            FlurryAgent.setUserProperty(key, value)
            KruxAnalytics.setUserProperty(key, value)
            AmazonAnalytics.setUserProperty(key, value)
        }

        @Suppress("LongMethod")
        @JvmStatic
        fun setContentParams(
            context: Context,
            content: Content?,
            params: Bundle
        ): Bundle {
            // Which entity has made the action on this item. For example, if a piece of content
            // is “recommended” by an editor, “A Google” might be the brand.
            params.putString(
                FirebaseAnalytics.Param.ITEM_BRAND,
                ApplicationConfiguration.getAppConfig(context).publicationName
            )

            // Item variant (e.g. SKU, color, etc)
            params.putString(
                FirebaseAnalytics.Param.ITEM_VARIANT,
                AnalyticsEvents.CONTENT_LANGUAGE_UK
                    .takeIf { Modules.Debugging.geo().get() == Geo.UK } ?: AnalyticsEvents.CONTENT_LANGUAGE_US
            )

            // Item category (context-specific)
            params.putString(
                FirebaseAnalytics.Param.ITEM_CATEGORY,
                CONTENT_TYPES
                    .get((context as? Activity)?.javaClass?.simpleName)
                    ?: PreferencesManager.getContentType(context)
            )

            // The publication date of article
            PreferencesManager.getPublicationDate(context)?.let {
                params.putString(AnalyticsEvents.PUBLICATION_DATE, it)
            }

            content?.let {
                // Item Id (context-specific)
                params.putString(FirebaseAnalytics.Param.ITEM_ID, getContentUrl(it))
                var contentType: String

                if (it.isVideoLead || it.isVideo) {
                    // Video content uses the activity's mapped type when there is one, and falls
                    // back to the generic video type.
                    contentType = (context as? Activity)
                        ?.let { a -> getActivityContentType(a.javaClass.simpleName) }
                        ?: AnalyticsEvents.VIDEO
                    if (!it.authors.isNullOrEmpty()) {
                        // If the first author has no name, the byline is used instead.
                        params.putString(AnalyticsEvents.AUTHOR_NAME, it.authors?.get(0)?.name ?: it.byline)
                    } else {
                        params.putString(AnalyticsEvents.AUTHOR_NAME, it.byline)
                    }
                } else {
                    // Article content with more than 10 photos counts as a gallery, as does any
                    // PhotoGalleryActivity. Otherwise the activity's mapping is used, and the
                    // unknown label is the last resort.
                    contentType = (content as? Article)
                        ?.let { a -> a.content }
                        ?.let { c ->
                            c.filterIsInstance<Photo>()
                                .takeIf { l -> l.size > 10 }
                        }
                        ?.let { AnalyticsEvents.PHOTO_GALLERY }
                        ?: (context as? Activity)
                        ?.takeIf { a -> a is PhotoGalleryActivity }
                        ?.let { AnalyticsEvents.PHOTO_GALLERY }
                        ?: getActivityContentType(context.javaClass.simpleName)
                        ?: context.getString(R.string.analytics_content_unknown)

                    // Falls back to the byline when the first author has no name.
                    if (!it.authors.isNullOrEmpty()) {
                        params.putString(AnalyticsEvents.AUTHOR_NAME, it.authors?.get(0)?.name ?: it.byline)
                    } else {
                        params.putString(AnalyticsEvents.AUTHOR_NAME, it.byline)
                    }
                }
                // A content type the caller already put in the bundle wins over the one derived
                // here.
                if (!params.containsKey(AnalyticsEvents.CONTENT_TYPE)) {
                    params.putString(AnalyticsEvents.CONTENT_TYPE, contentType)
                }

                // Content Id (context-specific)
                params.putString(FirebaseAnalytics.Param.CONTENT, content.id)

                // Alravik Content Guid
                params.putString(
                    AnalyticsEvents.CUST_GUID,
                    it.adobeCustomGUID.takeUnless { s -> s.isNullOrEmpty() } ?: it.id
                )

                // Alravik Content Set
                if (it.adobeCustomContentSet.isNotEmpty()) {
                    params.putString(
                        AnalyticsEvents.CUST_CONTENTSET,
                        it.adobeCustomContentSet
                    )
                }
            }

            // Location of the action, such as a collection title or a category title.
            publicationName.takeIf { it.isNotEmpty() }
                ?.also { params.putString(FirebaseAnalytics.Param.LOCATION, publicationName) }

            // Geo property
            try {
                Modules.Debugging.geo().get()
            } catch (e: Exception) {
                null
            }
                ?.also {
                    params.putString(
                        AnalyticsEvents.GEO,
                        it.alphaTwoCode
                    )
                }

            return params
        }

        @JvmStatic
        fun kruxPageView(pageId: String, data: Map<String, Any>, context: Context, cst: String, url: String, contentType: String) {
            // Any exception from the session lookup or the Krux calls is swallowed here, so a page
            // view never crashes the caller. A failure just means no page view is sent.
            runCatching {
                // This counts the non-empty-tail pieces of the url minus one, floored at 0.
                // "a/b/c/" becomes [a, b, c], which gives 2. An empty url gives 0 rather than -1.
                val pathUrlSegmentCount =
                    kotlin.math.max<Int>(
                        url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.size
                            - 1,
                        0
                    )

                val taxonomy = PreviousSessionData.getSubstitutionFromSession(
                    context,
                    Analytics.ALRAVIK_SAM_SECTION,
                    true)

                // populatePageDataKrux fills this map, so it must run before kruxPageView reads
                // it.
                val kruxPageData = mutableMapOf<String, String>()
                KruxAnalytics.populatePageDataKrux(
                    context,
                    data,
                    pathUrlSegmentCount,
                    taxonomy.toString(),
                    url,
                    contentType,
                    kruxPageData
                )
                KruxAnalytics.kruxPageView(
                    pageId,
                    data,
                    context,
                    cst,
                    previousScreenViewbundle,
                    false,
                    kruxPageData
                )
            }
        }

        @JvmStatic
        fun trackSubscribeSuccess(context: Context, sku: String) {
            // The Amazon properties must be set before submitEvents so they go out with this
            // batch.
            AmazonAnalytics.setUserProperty(
                AnalyticsEvents.ORIGINATING_SUBS_FRONT_CARD_CONTEXT,
                originatingSubsFrontCardContext
            )
            AmazonAnalytics.setUserProperty(
                AnalyticsEvents.LAYER_PRODUCT_ID,
                AmazonAnalytics.getLayerProductId(sku)
            )
            AmazonAnalytics.submitEvents()
            FlurryAgent.logEvent(AnalyticsEvents.PURCHASE)
            KruxAnalytics.kruxAction(context, KruxAnalytics.PURCHASE)
        }

        @JvmStatic
        fun trackSubscribeFailed(context: Context) {
            FlurryAgent.logEvent(AnalyticsEvents.PURCHASE_FAILURE)
            // Failures are reported to Krux under the same purchase action as successes; only
            // Flurry tells them apart.
            KruxAnalytics.kruxAction(context, KruxAnalytics.PURCHASE)
        }

        @JvmStatic
        fun trackSignInSuccess(userId: String, context: Context) {
            // The Flurry user id is the composite id built synchronously, not the raw userId.
            FlurryAgent.setUserId(context.generateCompositeIdSync(userId))
            FlurryAgent.logEvent(AnalyticsEvents.SIGN_IN)
            KruxAnalytics.kruxAction(context, KruxAnalytics.SIGN_IN)
            AmazonAnalytics.setUserName(context, userId)
        }

        @JvmStatic
        fun trackSignOut(context: Context) {
            FlurryAgent.logEvent(AnalyticsEvents.SIGN_OUT)
            KruxAnalytics.kruxAction(context, KruxAnalytics.SIGN_OUT)
        }

        /**
         * The first field is always read as hours, the second as minutes and the third as seconds,
         * so "1:02:03" gives 3600 + 120 + 3 = 3723 seconds and the "5m+" bucket. Fields after the
         * third are ignored.
         */
        @JvmStatic fun bucketVideoDuration(givenDuration: String): String {
            var secondsDuration = 0
            try {
                val durationArray = givenDuration.split(":").toTypedArray()
                for (i in durationArray.indices) {
                    when (i) {
                        0 -> secondsDuration += 3600 * durationArray[0].toInt() // Hours
                        1 -> secondsDuration += 60 * durationArray[1].toInt() // Minutes
                        2 -> secondsDuration += durationArray[2].toInt() // Seconds
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Buckets are half-open: exactly 60 seconds falls in "[1m-2m)", and exactly 300
            // seconds in "5m+".
            return when {
                secondsDuration < 10 -> "[0s-10s)"
                secondsDuration < 20 -> "[10s-20s)"
                secondsDuration < 30 -> "[20s-30s)"
                secondsDuration < 40 -> "[30s-40s)"
                secondsDuration < 50 -> "[40s-50s)"
                secondsDuration < 60 -> "[50s-60s)"
                secondsDuration < 120 -> "[1m-2m)"
                secondsDuration < 180 -> "[2m-3m)"
                secondsDuration < 300 -> "[3m-5m)"
                else -> "5m+"
            }
        }
    }
}
