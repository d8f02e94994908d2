package com.alravik.android.news.utils

import android.content.Context
import android.os.Bundle
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.utils.AnalyticsService
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Sends the Firebase analytics events for content, modules, navigation,
 * publications and video. Events are only logged when Google Analytics is
 * enabled in the app configuration.
 */
class AnalyticsUtility {



    companion object : AnalyticsService {

        /**
         * Held in the companion, so there is one instance for the whole process. It stays null
         * until the first event logged while analytics is enabled.
         */
        private var firebaseAnalytics: FirebaseAnalytics? = null;

        private var screenName: String ?= null
        private var contentId: String ?= null
        /**
         * contentId and contentProtectionState are written only by setContent. No event method in
         * this class reads them.
         */
        private var contentProtectionState: String ?= null

        @JvmStatic
        override fun getActivityContentType(activity: String): String?
        {
            // Returns null when the activity name has no entry in CONTENT_TYPES.
            return CONTENT_TYPES[activity]
        }
        @JvmStatic
        override fun getActivityScreenName(activity: String): String?
        {
            // Returns null when the activity name has no entry in SCREEN_NAMES.
            return SCREEN_NAMES[activity]
        }

        @JvmStatic
        fun setContent(contentId:String?, contentProtectionState:String?)
        {
            this.contentId = contentId
            this.contentProtectionState = contentProtectionState

        }

        @JvmStatic
        override fun setScreenName(screenName: String) {
            this.screenName = screenName
        }

        @JvmStatic
        fun gaInAppMessage(
            context: Context,
            messageText: String) {
            // Every event method starts with this check. When Google Analytics is disabled in the
            // app configuration, nothing is built or logged and the Firebase instance is not
            // created.
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            // screenName is shared companion state set by setScreenName. If no screen has set it
            // yet, the value stored here is null. Events fired after a screen change carry
            // whichever name was set last.
            params.putString("screen_name", screenName)
            params.putString("notifications_message_text", messageText);

            // The Firebase instance is fetched lazily on first use and then reused by every event
            // method. Each method repeats this check, so whichever one runs first initialises it.
            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            // The bundle goes through gaParamMaxLengthCheck before logging, as it does in every
            // event method here, so parameters are not sent unfiltered.
            firebaseAnalytics?.logEvent(
                "notifications_message",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaNotificationRecomendationImpression(
            context: Context,
            channel:String,
            messageText: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            // The lambda parameter shadows the companion property, so inside this block it refers
            // to the non-null instance.
            firebaseAnalytics?.let { firebaseAnalytics ->
                val params = Bundle()
                params.putString("screen_name", screenName)
                params.putString("notifications_message_text", messageText)
                params.putString("category", "notification")
                params.putString("action", "in-app message")
                params.putString("label", channel)

                firebaseAnalytics.logEvent(
                    "channel_recommendation_impression",
                    gaParamMaxLengthCheck(
                        params
                    )
                )
            }
        }

        @JvmStatic
        fun gaNotificationRecomendationOptIn(
            context: Context,
            channel:String,
            messageText: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.let { firebaseAnalytics ->

                val params = Bundle()
                params.putString("screen_name", screenName)
                params.putString("notifications_message_text", messageText)
                params.putString("category", "notification")
                params.putString("action", "in-app message")
                params.putString("label", channel)

                firebaseAnalytics.logEvent(
                    "channel_recommendation_enabled",
                    gaParamMaxLengthCheck(
                        params
                    )
                )
            }
        }

        @JvmStatic
        fun gaModuleImpression(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_impression",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaARModuleImpression(
            context: Context,
            data: NewsListViewModel.NewsListItem) {
            // Only content items are reported, and only when the content has an
            // augmentedRealityId. Other item types, or content without an AR id, log nothing.
            when(data)
            {
                is NewsListViewModel.NewsListContentItem ->
                    data.content.augmentedRealityId?.let {
                        // Reported through gaModuleImpression, so it is sent as a
                        // "module_impression" event with a module value such as
                        // "ar_experienceID=42".
                        gaModuleImpression(context, "ar_experienceID=$it")
                    }
            }
        }

        @JvmStatic
        fun gaModuleAction(
            context: Context,
            module: String,
            action: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            // The caller-supplied action is used as the event name itself, so it must be a valid
            // Firebase event name.
            firebaseAnalytics?.logEvent(
                action,
                gaParamMaxLengthCheck(
                    params
                )
            )
        }


        @JvmStatic
        fun gaModuleDismiss(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_dismiss",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }
        @JvmStatic
        fun gaModuleSectionManage(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_sectionmanagetap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaModuleMoreFrom(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_morefromtap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaModuleOptionToggle(
            context: Context,
            module: String,
            action: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);
            // The action is stored under the "section" key, not under an action key.
            params.putString("section", action);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_sectionenable",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }
        @JvmStatic
        fun gaModuleDownload(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_download",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaModuleArticleTap(
            context: Context,
            module: String,
            content: Content?) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);
            // getAppConfig is called a second time here to read the site code.
            params.putString("page_site_code", ApplicationConfiguration.getAppConfig(context).siteCode);
            if(content != null)
            {
                // setContentParams adds content fields after screen_name, module and
                // page_site_code. A duplicate key would overwrite those earlier values.
                params = setContentParams(context, content, params)
            }

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "module_articletap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaCatchUpModule(
            context: Context) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            // A fixed "caughtup" is sent as the screen name in place of the shared screenName.
            params.putString("screen_name", "caughtup")
            params.putString("content_type", "caughtup");

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "module_catch_up",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaWeatherLocationModule(
            context: Context) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "weather_location_tap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaScoreOptions(
            context: Context) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "score_options",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaPublicationInteraction(
            context: Context,
            publicationAddOrRemove: String,
            publicationName: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("publication_add_or_remove", publicationAddOrRemove)
            params.putString("publication_name", publicationName)

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "publication_interaction",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaNavigateToSection(
            context: Context,
            section: String,
            subsection: String? = null ) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("section", section);
            // The subsection key is left out entirely when it is null, rather than sent with an
            // empty value.
            if(subsection != null) {
                params.putString("subsection", subsection)
            }

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "navigation_section",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaNavigationTab(
            context: Context,
            tabSection: String ) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("tab_section", tabSection);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "navigation_tab",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        override fun videoPlay(context: Context,
                               video: Video?,
                               playerStatus: String,
                               adName: String?,
                               videoType: String,
                               videoSize: String) :Unit
            = gaVideoPlay(context, video, playerStatus, adName, videoType, videoSize)



        @JvmStatic
        fun gaVideoPlay(
            context: Context,
            video: Video?,
            videoPlayStatus: String,
            videoAdName: String?,
            videoType: String,
            videoSize: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            // Video fields are added before the play status, ad name, type and size. A later
            // putString with the same key overwrites an earlier one, so this order decides which
            // value wins on any shared key. When video is null only the screen name and these four
            // fields are sent.
            if(video != null) params = setVideoParams(video, params)

            params.putString("content_video_play_status", videoPlayStatus);
            // The ad name may be null. putString stores the null under the key, and the event is
            // still logged.
            params.putString("content_video_ad_name", videoAdName);
            params.putString("content_video_type", videoType);
            params.putString("content_video_size", videoSize);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "video_play",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun setVideoParams(video: Video, params: Bundle): Bundle {
            params.putString("content_video_name", video.title);
            // Stored with putLong, so this parameter reaches Firebase as a number in milliseconds,
            // not as a string.
            params.putLong("content_video_duration", video.lengthInMs);
            params.putString("content_id", video.id)
            params.putString("content_video_market_name", video.publicationName);
            // The pattern string passes no Locale, so the device default locale drives formatting.
            // Built per call; SimpleDateFormat is not thread-safe, so a shared instance would need
            // synchronisation. Example: a video created on 5 March of year Y gives "Y-03-05".
            val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // "hh" is the 12-hour clock and "a" the AM/PM marker, so 14:05 becomes "02:05 PM" in
            // an English locale. Without "a" the afternoon hour could not be told from the morning
            // one.
            val timeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm a")
            params.putString("content_date_published", dateFormat.format(video.dateCreated.getTime()));
            params.putString("content_time_published", timeFormat.format(video.dateCreated.getTime()));
            params.putString("content_video_provider", video.source);
            // The canonical name is lowercased with the device locale. Under a Turkish locale an
            // uppercase "I" lowercases to a dotless "ı", so the reported value can differ by
            // device.
            params.putString("content_video_player_type", video.contentType.canonicalName.lowercase(Locale.getDefault()));

            return params
        }

        /**
         * Implements the AnalyticsService method by delegating to gaVideoAdStart. The event name
         * is the only difference from videoPlay.
         */
        @JvmStatic
        override fun videoAdStart(context: Context,
                               video: Video?,
                               playerStatus: String,
                               adName: String?,
                               videoType: String,
                               videoSize: String) :Unit
                = gaVideoAdStart(context, video, playerStatus, adName, videoType, videoSize)


        @JvmStatic
        fun gaVideoAdStart(
            context: Context,
            video: Video?,
            videoPlayStatus: String,
            videoAdName: String?,
            videoType: String,
            videoSize: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            if(video != null) params = setVideoParams(video, params)

            params.putString("content_video_play_status", videoPlayStatus);
            params.putString("content_video_ad_name", videoAdName);
            params.putString("content_video_type", videoType);
            params.putString("content_video_size", videoSize);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "video_ad_start",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }


    }


}
