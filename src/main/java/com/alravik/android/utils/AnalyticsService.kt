/*
 * Declares the analytics operations the app reports through: screen-name and content-type lookups,
 * screen views, generic events, and video playback and video ad events. Every parameter and return
 * type is nullable, so implementations must tolerate missing values. An implementation is reached
 * through the shared instance property.
 */
package com.alravik.android.utils

import android.content.Context
import com.alravik.android.content.news.articles.entities.Video

interface AnalyticsService {
    /**
     * Both lookups take the activity as a string and may return null.
     */
    fun getActivityScreenName(activity: String?): String?
    fun getActivityContentType(activity: String?): String?
    fun setScreenName(screenName: String?)
    /**
     * galleryIndex is the only numeric argument; besides context, all others are nullable strings.
     */
    fun gaScreenView(context: Context?, originatingSection: String?,
                     singleUseScreenName: String?,
                     galleryIndex: Int?, contentType: String?, cst: String?,
                     galleryTitle: String?)
    fun trackGenericEvent(tag: String?, context: Context?)
    /**
     * The video callbacks share one parameter list: context, the video, then player status, ad
     * name, video type and size as nullable strings.
     */
    fun videoPlay(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?)
    fun videoPause(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?)
    fun videoResume(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?)
    fun videoSeek(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?)
    /**
     * Adds completionPercent, carried as a string rather than a number.
     */
    fun videoComplete(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?, completionPercent: String?)
    /**
     * Adds unmute, also a string, after the shared video parameters.
     */
    fun videoMute(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?, unmute: String?)
    fun adjustTrackVideoView(context: Context?)
    fun debug(context: Context?, debugMessage: String?)
    fun videoAdStart(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?)
    fun videoAdSkip(context: Context?, video: Video?, playerStatus: String?, adName: String?, videoType: String?, videoSize: String?)
}
