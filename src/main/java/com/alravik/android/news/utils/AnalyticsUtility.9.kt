package com.alravik.android.news.utils

import android.content.Context
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.AnalyticsService
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class AnalyticsUtility {
    companion object : AnalyticsService {
        private var firebaseAnalytics: FirebaseAnalytics? = null
        private var screenName: String = ""
        private var previousScreenViewbundle: Bundle = Bundle()

        @JvmStatic
        fun setGaGupId(context: Context, gupId: String?) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }
            // The Firebase instance is created lazily on first use by each method, so no separate
            // setup call is needed.
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            // A null gupId is passed straight through to setUserProperty.
            firebaseAnalytics?.setUserProperty("user_anonymous_id", gupId)
        }

        @JvmStatic
        fun setGaSubscriberStatus(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            val userStatus = getUserStatus(context)
            firebaseAnalytics?.setUserProperty("user_status", userStatus)
        }

        /**
         * Maps screen names to the gallery type value. Any other name gives null, and then no
         * gallery type parameter is added.
         */
        private fun screenViewToPhotoGalleryType(screen: String) =
                when {
                    (screen == "gallery") -> "standalone"
                    (screen == "verticalgallery") -> "vertical"
                    (screen == "inlinegallery") || (screen == "gallerylandingpage") -> "inline"
                    (screen == "image") -> "enlarged image"
                    else -> null
                }

        @JvmStatic
        override fun gaScreenView(context: Context,
                         originatingSection: String?,
                         singleUseScreenName: String?,
                         galleryIndex: Int?,
                         contentType: String?,
                         cst: String?,
                         galleryTitle: String?){
            gaScreenView(context, null, originatingSection, singleUseScreenName, galleryIndex, contentType, cst, galleryTitle)
        }

        @JvmStatic
        fun gaScreenView(context: Context,
                         content: Content? = null,
                         originatingSection: String?,
                         singleUseScreenName: String?,
                         galleryIndex: Int?,
                         contentType: String?,
                         cst: String?,
                         galleryTitle: String?) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }
            val bundle = Bundle()

            // A non-blank singleUseScreenName overrides the stored screenName for this event only;
            // screenName itself is not changed here. The gallery type is worked out from whichever
            // name is used.
            val pageListApp = if (singleUseScreenName.isNullOrBlank()) {
                bundle.putString("screen_name", screenName)
                screenViewToPhotoGalleryType(screenName)
            } else {
                bundle.putString("screen_name", singleUseScreenName)
                screenViewToPhotoGalleryType(singleUseScreenName)
            }

            pageListApp?.let { bundle.putString("content_photo_gallery_type", it) }
            originatingSection?.let { bundle.putString("content_originating_section", it) }

            // When content is given, setContentParams fills and returns the same bundle. bundle2
            // is therefore always the bundle built above, and the content fields are written
            // before contentType, galleryIndex and galleryTitle. Because of that order, those
            // arguments overwrite content_type and content_photo_gallery_name set from the
            // content.
            val bundle2 = content?.let {
                setContentParams(context, it, bundle)
            } ?: run {
                bundle
            }

            contentType?.let { bundle2.putString("content_type", it) }

            galleryIndex?.let { bundle2.putInt("content_photo_gallery_index", it)}

            galleryTitle?.let { bundle2.putString("content_photo_gallery_name", it)}

            bundle2.putString("page_experience_version", context.getString(R.string.page_experience_version))

            // Offset in whole hours, truncated toward zero by integer division. For example,
            // -18000000 ms gives "-5", and a +5:30 zone (19800000 ms) gives "5", so the half hour
            // is lost.
            String.format("%d", TimeZone.getDefault().getOffset(System.currentTimeMillis())/(3600*1000)).run {
                bundle2.putString("client_time_zone_offset", this)
            }

            ApplicationConfiguration.getAppConfig(context).siteCode.let {
                bundle2.putString("page_site_code", it)
            }

            // The section and subsection come from the current navigation state only when no
            // content is passed. With content, setContentParams supplies them from the content
            // classification instead. This check uses the stored screenName, not
            // singleUseScreenName.
            if (content == null && screenName == "section front") {
                ActivityNavigation.getCurrentSection()?.analyticsTrackingName?.let{
                    bundle2.putString("content_ssts_section", it.toLowerCase())
                }

                ActivityNavigation.getCurrentModule()?.displayName?.let{
                    // Lowercased with spaces removed, so "Top Stories" becomes "topstories".
                    bundle2.putString("content_ssts_subsection", it.toLowerCase().replace(" ", ""))
                }
            }

            SubscriptionManager.getAnonymousId(context)?.let {
                bundle2.putString("user_anonymous_id", it)
            }

            bundle2.putString("user_status", getUserStatus(context))
            // user_meter_state takes the first matching case. It is "nothitpaywall" when there is
            // no Firefly config, it is disabled, or the paywall type is NONE. Otherwise it is
            // "authorized" with access, "nofreearticlesremaining" when the remaining count is zero
            // or negative, and otherwise the remaining count as text, such as "3".
            bundle2.putString("user_meter_state",
            with(ApplicationConfiguration.getAppConfig(context).fireFlyConfig) {
                when {
                    (this == null || this.isFireflyDisabled || this.paywallType == FireflyConfig.PayWallType.NONE) ->
                        "nothitpaywall"
                    (SubscriptionManager.hasAccess(context)) -> "authorized"
                    else ->
                        PreferencesManager.getRemainingMeteredContentViews(
                            context,
                            SubscriptionManager.isLoggedIn(context)
                        ).let { remainingMeteredContentViews ->
                            if (remainingMeteredContentViews <= 0) "nofreearticlesremaining"
                            else remainingMeteredContentViews.toString()
                        }
                }
            })

            // Slashes become colons, so "news/local" becomes "news:local".
            cst?.let { bundle2.putString("content_cst", it.replace('/', ':') ) }

            // content_view is 1 for text, for photos only at galleryIndex 2, and for video only
            // when the stored screenName is "video"; otherwise it is 0. It is always 0 when there
            // is no content.
            val contentView = content?.let{
                when {
                    (it.contentType == Content.ContentType.TEXT) ||
                            ((it.contentType == Content.ContentType.PHOTOS) && ( galleryIndex == 2)) ||
                            ((it.contentType == Content.ContentType.VIDEO) && (screenName == "video")) -> 1
                    else -> 0
                }
            } ?: kotlin.run { 0 }

            // This custom event is sent whenever content is present, even when the screen view is
            // later dropped as a duplicate or before logging.
            content?.let {
                uaCustomEvent(context, it, it.id, "content_view", null, null)
            }

            bundle2.putInt("content_view", contentView )

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            //Check for duplicate screen views. The change in client_time_of_day value causes the bundle to not match when sending back to back screen views.
            previousScreenViewbundle.remove("client_time_of_day")

            // Duplicate check: the previous bundle had client_time_of_day added after it was
            // stored, so that key is removed above before comparing. The comparison uses
            // Bundle.toString(), so two views with the same keys and values in the same printed
            // form count as one and only the first is logged.
            if( previousScreenViewbundle.toString() == bundle2.toString()){
                return
            }

            // The stored bundle is the same object that gets client_time_of_day and is then passed
            // on to logging, which is why the next call strips that key before comparing.
            previousScreenViewbundle = bundle2

            val formatDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ (zzz)")
            // The timestamp is added only after the duplicate check; adding it earlier would make
            // every bundle unique and the check would never match.
            bundle2.putString("client_time_of_day", formatDate.format(Date()))

            firebaseAnalytics?.logEvent("screen_view_g", gaParamMaxLengthCheck(bundle2))
        }

        @JvmStatic
        fun setContentParams(context: Context, content: Content, params: Bundle): Bundle {
            params.putString("content_headline", content.headline)
            params.putString("content_byline", content.byline)
            params.putString("content_type", content.contentType.canonicalName)
            params.putString("content_id", content.id)

            content.canonicalUrl?.let{ params.putString("page_canonical_url", it) }
            content.dateCreated?.let{
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                // 12-hour clock with AM/PM. Both formats use the device's default time zone and
                // locale.
                val timeFormat = SimpleDateFormat("hh:mm a")
                params.putString("content_date_published", dateFormat.format(it.time))
                params.putString("content_time_published", timeFormat.format(it.time))
            }
            content.primaryTag?.apply {
                // The primary tag's name is sent only when the user follows that topic.
                if(FollowedTopic.isTopicFollowed(context, this.id)){
                    params.putString("topic_name", this.name)
                }
            }
            content.classification.section?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_section", this)
                }
            }

            content.classification.subsection?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_subsection", this)
                }
            }

            content.classification.topic?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_topic", this)
                }
            }

            content.classification.subtopic?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_subtopic", this)
                }
            }

            params.putString("content_protection_state", content.contentProtectionState)

            // For photo galleries, the content title is used as the gallery name. In gaScreenView
            // a non-null galleryTitle replaces it later.
            if(content.contentType==Content.ContentType.PHOTOS){
                params.putString("content_photo_gallery_name",content.title)
            }
            return params
        }

        @JvmStatic
        fun gaRegistration(context: Context, validation: String, failureReason: String?) {

            // The Adjust event is sent before the Google Analytics check, so it is still tracked
            // when Google Analytics is disabled. The token is looked up as "register" without
            // subscription access and "createAccount" with it. The cast fails if that key is
            // missing or the value is not a String.
            if (ApplicationConfiguration.getAppConfig(context).isAdjustEnabled(context)) {
                val regKey = if ( !SubscriptionManager.hasSubscriptionAccess(context)) "register" else "createAccount"
                Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(context).adjustTokens[regKey] as String))
            }

            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("validation", validation)

            failureReason?.run {
                bundle.putString("failure_reason", this)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("registration_result", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaLogin(context: Context, validation: String, failureReason: String?) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("validation", validation)

            failureReason?.run {
                bundle.putString("failure_reason", this)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("login_result", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaSearch(context: Context, searchTerm: String?, label: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("page_on_site_search", searchTerm)
            bundle.putString("page_num_search_results", label)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("app_search", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaArticleSave(context: Context, content: Content) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)

            setContentParams(context, content, bundle).run {
                // The site code is added after the content fields, into the same bundle that is
                // then logged.
                putString("page_site_code", ApplicationConfiguration.getAppConfig(context).siteCode)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("article_save", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaTopicInteraction(
            context: Context,
            topicButtonLocation: String,
            topicFollowOrUnfollow: String,
            topicName: String,
            moduleName: String? = null
        ) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("topic_button_location", topicButtonLocation)
            bundle.putString("topic_follow_or_unfollow", topicFollowOrUnfollow)
            bundle.putString("content_primary_tag_follow", topicName)
            moduleName?.let {
                bundle.putString("module", it)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("topic_interaction", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaSuggestedTopics(context: Context, moduleName: String? = null) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)

            moduleName?.let {
                bundle.putString("module", it)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("suggested_topics", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaNewsletterSignup(context: Context, validation: String, failureReason: String?) {

            // Adjust is told only about successful signups, and this also happens before the
            // Google Analytics check. A missing "newsletterSignUp" token makes the cast fail.
            if (validation == "success") {
                val ac = ApplicationConfiguration.getAppConfig(context)
                if (ac.isAdjustEnabled(context)) {
                    Adjust.trackEvent(AdjustEvent(ac.adjustTokens["newsletterSignUp"] as String))
                }
            }

            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("validation", validation)

            failureReason?.run {
                bundle.putString("failure_reason", this)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("newsletter_signup_result", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaNewsletterSeeMore(context: Context, clickUrl: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("click_url", clickUrl)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("newsletter_see_more", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaNotificationTopic(context: Context, status: String, category: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("notifications_topic_interaction", status)
            bundle.putString("topic_category", category)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("notifications_topic", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaNotificationEditorial(context: Context, status: String, category: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("notifications_topic_interaction", status)
            bundle.putString("topic_category", category)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("notifications_editorial", gaParamMaxLengthCheck(bundle))
        }

    }
}
