package com.alravik.android.news.utils

import android.content.Context
import android.os.Bundle
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.utils.AnalyticsService
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.jvm.JvmStatic

// This file shows part of the AnalyticsUtility class: its companion object, which implements
// AnalyticsService and sends Google Analytics and Firebase events for video playback, night mode,
// offline reading, debug output and roadblock views. The listed members are declared elsewhere:
//   fun trackAdjustEvent(context: Context, resId: Int)
//   fun setVideoParams(video: Video, params: Bundle): Bundle
//   fun gaParamMaxLengthCheck(params: Bundle): Bundle
class AnalyticsUtility {

    /**
     * Companion object implementing AnalyticsService, so the class itself serves as the analytics
     * service. Every event method here returns early when Google Analytics is disabled in the app
     * config, and sends nothing in that case.
     */
    companion object : AnalyticsService {

        /**
         * Created on first use from the first Context passed in and reused for every later event.
         * It stays null until an enabled event has been tracked.
         */
        private var firebaseAnalytics: FirebaseAnalytics? = null

        /**
         * Last parameter set sent by gaRoadblockPremium, used only to suppress repeats there. It
         * starts empty, so the first premium roadblock view always differs from it and is logged.
         */
        private var previousBundle: Bundle = Bundle()

        /**
         * Attached as "screen_name" to every event. While it is null, events carry a null value
         * under that key rather than leaving the key out.
         */
        private var screenName: String? = null

        override fun videoPause(
            context: Context, video: Video?, playerStatus: String,
            adName: String?, videoType: String, videoSize: String
        ) = gaVideoPause(context, video, playerStatus, adName, videoType, videoSize)

        @JvmStatic
        fun gaVideoPause(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            // This config check comes first so that a disabled configuration never builds a bundle
            // or creates the FirebaseAnalytics instance.
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                // The Bundle returned by setVideoParams replaces params, so later putString calls
                // go into whatever bundle it hands back rather than necessarily the one created
                // above.
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            // These keys are written after the video fields. If setVideoParams used any of the
            // same keys, the values passed to this method win, because putString overwrites.
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                // getInstance needs a Context, so creation is deferred until a caller supplies
                // one. The result is then cached in the companion for every event type.
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            // Parameters pass through gaParamMaxLengthCheck immediately before sending, so any key
            // added after this point would skip that check.
            firebaseAnalytics?.logEvent("video_pause", gaParamMaxLengthCheck(params))
        }

        /**
         * Interface entry point forwarding to gaVideoResume.
         */
        override fun videoResume(
            context: Context, video: Video?, playerStatus: String,
            adName: String?, videoType: String, videoSize: String
        ) = gaVideoResume(context, video, playerStatus, adName, videoType, videoSize)

        @JvmStatic
        fun gaVideoResume(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_resume", gaParamMaxLengthCheck(params))
        }

        /**
         * Interface entry point. completionPercent arrives as videoMilestone in gaVideoComplete.
         */
        override fun videoComplete(
            context: Context, video: Video?, playerStatus: String,
            adName: String?, videoType: String, videoSize: String, completionPercent: String
        ) = gaVideoComplete(
            context,
            video,
            playerStatus,
            adName,
            videoType,
            videoSize,
            completionPercent
        )

        @JvmStatic
        fun gaVideoComplete(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String, videoMilestone: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)
            // Only the complete event carries "video_milestone". The other video events share the
            // remaining keys.
            params.putString("video_milestone", videoMilestone)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_complete", gaParamMaxLengthCheck(params))
        }

        /**
         * Interface entry point forwarding to gaVideoSeek.
         */
        override fun videoSeek(
            context: Context, video: Video?, playerStatus: String,
            adName: String?, videoType: String, videoSize: String
        ) =
            gaVideoSeek(context, video, playerStatus, adName, videoType, videoSize)

        @JvmStatic
        fun gaVideoSeek(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_seek", gaParamMaxLengthCheck(params))
        }

        /**
         * No AnalyticsService override forwards here, so callers must use this static directly.
         */
        @JvmStatic
        fun gaVideoResize(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_resize", gaParamMaxLengthCheck(params))
        }

        /**
         * Interface entry point. The unmute argument becomes muteAction.
         */
        override fun videoMute(
            context: Context, video: Video?, playerStatus: String,
            adName: String?, videoType: String, videoSize: String, unmute: String
        ) =
            gaVideoMute(context, video, playerStatus, adName, videoType, videoSize, unmute)

        @JvmStatic
        fun gaVideoMute(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String, muteAction: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)
            // The value is stored as given, so the caller decides which strings mark muting and
            // which mark unmuting.
            params.putString("video_mute_action", muteAction)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_mute", gaParamMaxLengthCheck(params))
        }

        /**
         * No interface override forwards here. completionPercent is accepted, but only the other
         * arguments reach the event bundle.
         */
        @JvmStatic
        fun gaVideoTerminate(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String,
            completionPercent: String, secondsWatched: Long
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)
            // Stored with putLong, not as a string, so the seconds value reaches the event as a
            // number. A zero is sent like any other value.
            params.putLong("video_seconds_watched", secondsWatched)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_terminate", gaParamMaxLengthCheck(params))
        }

        /**
         * Interface entry point forwarding to gaVideoAdSkip.
         */
        override fun videoAdSkip(
            context: Context, video: Video?, playerStatus: String,
            adName: String?, videoType: String, videoSize: String,
        ) = gaVideoAdSkip(context, video, playerStatus, adName, videoType, videoSize)

        @JvmStatic
        fun gaVideoAdSkip(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String,
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_ad_skip", gaParamMaxLengthCheck(params))
        }

        /**
         * Logs a "night_mode" event with the current screen and the caller's interaction string.
         * It fires on every call with no de-duplication.
         */
        @JvmStatic
        fun gaNightModeInteraction(
            context: Context, nightModeInteraction: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Add params for the interaction
            params.putString("night_mode_interaction", nightModeInteraction)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("night_mode", gaParamMaxLengthCheck(params))
        }

        /**
         * Logs an "offline_reading" event with the current screen and interaction. It fires on
         * every call.
         */
        @JvmStatic
        fun gaOfflineReadingInteraction(context: Context, interaction: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Add params for the interaction
            params.putString("offline_reading_interaction", interaction)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("offline_reading", gaParamMaxLengthCheck(params))
        }

        /**
         * Interface entry point forwarding to gaDebug.
         */
        override fun debug(context: Context, debugMessage: String) =
            gaDebug(context, debugMessage)

        /**
         * Goes to Adjust through trackAdjustEvent rather than Firebase, so the Google Analytics
         * config check here does not gate it.
         */
        override fun adjustTrackVideoView(context: Context) =
            trackAdjustEvent(context, R.string.adjustVideoView)

        /**
         * Sends free-form debug text as a Firebase "debug" event. Long text goes through
         * gaParamMaxLengthCheck like every other parameter.
         */
        @JvmStatic
        fun gaDebug(context: Context, debug: String) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Add params for the interaction
            params.putString("debug", debug)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("debug", gaParamMaxLengthCheck(params))
        }

        /**
         * Logs a premium roadblock view at most once in a row per screen: repeated calls while
         * screenName is unchanged are dropped.
         */
        @JvmStatic
        fun gaRoadblockPremium(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Record event totals only once per screen and not on every interaction with screen
            if (previousBundle.toString() == params.toString()) {
                return
            }
            // Stored before the Firebase instance is created or the event is sent, so a call that
            // passes this check counts as seen even if logging then fails. Adding keys to params
            // changes what counts as a repeat.
            previousBundle = params

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_premium_inview",
                gaParamMaxLengthCheck(params)
            )
        }

        /**
         * Unlike the premium variant, this logs on every call, even repeatedly on the same screen.
         */
        @JvmStatic
        fun gaRoadblockMetered(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_metered_inview",
                gaParamMaxLengthCheck(params)
            )
        }

        /**
         * Logs a register roadblock view on every call, with no de-duplication.
         */
        @JvmStatic
        fun gaRoadblockRegister(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_register_inview",
                gaParamMaxLengthCheck(params)
            )
        }

        /**
         * Logs a create-account tap from the register roadblock, on every call.
         */
        @JvmStatic
        fun gaRoadblockRegisterCreate(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_register_create",
                gaParamMaxLengthCheck(params)
            )
        }

        /**
         * Logs a sign-in tap from the register roadblock, on every call.
         */
        @JvmStatic
        fun gaRoadblockRegisterSignIn(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_register_signin",
                gaParamMaxLengthCheck(params)
            )
        }

    }
}
