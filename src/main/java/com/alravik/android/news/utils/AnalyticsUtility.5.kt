package com.alravik.android.news.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alravik.android.analytics.OmnitureTracker
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.utils.AnalyticsService
import kotlin.jvm.JvmStatic

/**
 * This class exposes static tracking entry points through its companion, which also implements
 * AnalyticsService. Each tracker builds one context-data map, publishes a Krux page view, records
 * the view in RealmDb, and then sends a Google Analytics screen view.
 */
class AnalyticsUtility {

  companion object : AnalyticsService {

    private val LOG_TAG: String = AnalyticsUtility::class.java.simpleName

    /**
     * Track a Video
     *
     * @param video              a [Video] content object
     * @param alternativeCategory omnitureCategory optional param to categories. if blank will default to video category
     * @param frontPosition              the position number in a front (optional)
     * @param prefix             a string to be appended before the omnturename (e.g. "homepage")
     * @param originatingSection tracks the section the article came from
     * @param context            Android [Context]
     */
    @JvmStatic
    fun trackVideo(video: Video, alternativeCategory: OmnitureCategory?, frontPosition: Int, prefix: String?, originatingSection: String?, publication: String?, context: Context, personalizeModuleAssetPosition: String?) {
      var info: MutableMap<String, Any> = buildAppSpecificContextData(context, false, true)

      // Snippet Tracking
      val omnitureCategory = alternativeCategory ?: OmnitureCategory.VIDEO
      val contentContextData = OmnitureTracker.buildContentContextData(video.id, omnitureCategory.canonicalName, video.classification, null, null, video.title, video.canonicalUrl)
      info.putAll(contentContextData)
      // Originating data is added after the content context data, so any key both of them write
      // ends up with the originating value. Other trackers add originating data first, which
      // changes which value wins on a clash.
      info = addStandardAssetContextData(frontPosition, publication, originatingSection, addOriginatingContextData(info))
      info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
      // The video keys are written after the paywall and standard asset data. Because of this,
      // "gnt.OriginatingSection" from addVideoContextData overwrites any earlier value under that
      // key.
      info = addVideoContextData(video, originatingSection, info)
      // The presto tags and content protection state are added only when present, so missing
      // values never appear as keys.
      video.prestoTagNames?.let { info.put("gnt.PrestoTags", it) }

      // Add content protection state if present
      video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
      // The module position is sent under "gnt.PositionNumber" only when it is supplied.
      personalizeModuleAssetPosition?.let { info.put("gnt.PositionNumber", it) }

      // The name is built as "video|<title>", and a prefix is prepended to give
      // "<prefix>|video|<title>". For example, the prefix "homepage" yields
      // "homepage|video|<title>".
      var omnitureName = OmnitureTracker.pipeDelimit("video", video.title)
      if (prefix != null) {
        omnitureName = OmnitureTracker.pipeDelimit(prefix, omnitureName)
      }

      // Publish Krux event
      kruxPageView(omnitureName, info, context, video.cst, video.url, "video")

      // The local page-view record uses the same name that was sent to Krux, so the two stay
      // matched.
      RealmDb.trackPageView(omnitureName, video.primaryTag, video.classification, video.id, video.contentType.canonicalName, originatingSection)

      // The screen name is set before the screen view is sent, so that this view and later ones
      // carry it.
      setScreenName("video")
      gaScreenView(context, video, originatingSection, null, null, "video", video.cst, null)
    }

    /**
     *
     * Track a Video Landing page
     * @param video a [Video] content object
     * @param originatingSection
     * @param context the [Context]
     */
    @JvmStatic
        fun trackLandingPageVideo(
            video: Video,
            originatingSection: String?,
            context: Context
    ) {
      var info: MutableMap<String, Any> = buildAppSpecificContextData(context, false, true)

      // Snippet Tracking
      val omnitureCategory: OmnitureCategory = OmnitureCategory.VIDEO
      // Originating data goes in before the content context data, so content keys win on a clash.
      // Keep this order consistent with the other landing-page trackers.
      info = addOriginatingContextData(info)
      val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
          .buildContentContextData(
              video.id,
              getLandingPageOmnitureCategory(omnitureCategory),
              video.classification,
              null,
              null,
              video.title,
              video.canonicalUrl
          )
      info.putAll(contentContextInfo)
      info = addStandardAssetContextData(
          -1,
          null,
          originatingSection, info
      )
      //Add the paywall status data
      info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
      info = addVideoContextData(video, originatingSection, info)
      video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
      video.prestoTagNames?.let { info.put("gnt.PrestoTags", it) }
      val omnitureName: String = OmnitureTracker.pipeDelimit(
          "video",
          video.title
      )

      // Publish Krux event
      kruxPageView(
          omnitureName,
          info,
          context,
          video.cst,
          video.url,
          "video"
      )
      RealmDb.trackPageView(
          omnitureName,
          video.primaryTag,
          video.classification,
          video.id,
          video.contentType.canonicalName,
          originatingSection
      )
      // Landing pages set their own screen names and send "landing page" where trackVideo sends
      // "video".
      setScreenName("videolandingpage")
      gaScreenView(
          context,
          video,
          originatingSection,
          null,
          null,
          "landing page",
          video.cst,
          null
      )
    }

    @JvmStatic
    fun track360Video(
            video: Video,
            frontPosition: Int,
            prefix: String?,
            originatingSection: String?,
            publication: String?,
            context: Context
    ) {
      var info: MutableMap<String, Any> = buildAppSpecificContextData(context, false, true)

      val omnitureCategory: OmnitureCategory = OmnitureCategory.VIDEO360
      val contentContextData: MutableMap<String, Any> =
          OmnitureTracker.buildContentContextData(
              video.id,
              omnitureCategory.canonicalName,
              video.classification,
              null,
              null,
              video.title,
              video.canonicalUrl
          )
      info.putAll(contentContextData)
      info = addOriginatingContextData(info)
      info = addStandardAssetContextData(frontPosition, publication, originatingSection, info)
      info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
      // Unlike trackVideo, no presto tags are sent for 360 videos.
      video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
      info = addVideoContextData(video, originatingSection, info)
      // This uses the same naming scheme as trackVideo, but with a "360video" leading segment.
      var omnitureName: String = OmnitureTracker.pipeDelimit(
          "360video",
          video.title
      )
      if (prefix != null) {
        omnitureName = OmnitureTracker.pipeDelimit(prefix, omnitureName)
      }

      // Publish Krux event
      kruxPageView(
          omnitureName,
          info,
          context,
          video.cst,
          video.url,
          "video"
      )
      RealmDb.trackPageView(
          omnitureName,
          video.primaryTag,
          video.classification,
          video.id,
          video.contentType.canonicalName,
          originatingSection
      )
      // A 360 video reports its screen as "vrvideo", while its analytics category is VIDEO360.
      setScreenName("vrvideo")
      gaScreenView(
          context,
          video,
          originatingSection,
          null,
          null,
          null,
          video.cst,
          null
      )
    }

    /**
     * Used for VR PAGES
     * Track a 360 Video Landing page
     * @param video a [Video] content object
     * @param originatingSection
     * @param context the [Context]
     */
    @JvmStatic
        fun trackLandingPage360Video(
            video: Video,
            originatingSection: String?,
            context: Context
    ) {
      var info: MutableMap<String, Any> = buildAppSpecificContextData(context, false, true)

      // Snippet Tracking
      val omnitureCategory: OmnitureCategory = OmnitureCategory.VIDEO360
      info = addOriginatingContextData(info)
      val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
          .buildContentContextData(
              video.id,
              getLandingPageOmnitureCategory(omnitureCategory),
              video.classification,
              null,
              null,
              video.title,
              video.canonicalUrl
          )
      info.putAll(contentContextInfo)
      info = addStandardAssetContextData(
          -1,
          null,
          originatingSection, info
      )
      //Add the paywall status data
      info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
      info = addVideoContextData(video, originatingSection, info)
      val omnitureName: String = OmnitureTracker.pipeDelimit(
          "360video",
          video.title
      )

      // Publish Krux event
      kruxPageView(
          omnitureName,
          info,
          context,
          video.cst,
          video.url,
          "video"
      )
      RealmDb.trackPageView(
          omnitureName,
          video.primaryTag,
          video.classification,
          video.id,
          video.contentType.canonicalName,
          originatingSection
      )
      setScreenName("vrvideolandingpage")
      gaScreenView(
          context,
          video,
          originatingSection,
          null,
          null,
          "landing page",
          video.cst,
          null
      )
    }

    /**
     * Track a video, 360 video or video playlist landing page
     *
     * @param content a [Video] or [VideoPlaylist] content object
     * @param originatingSection
     * @param context the [Context]
     */
    @JvmStatic
    fun trackLandingPageContent(content: Content, originatingSection: String?, context: Context) {
      // Augmented reality content is not tracked here
      if (content.augmentedRealityId == null) {
        // This dispatches on the declared content type and not on the runtime class. A VIDEO or
        // VIDEO360 that is not a Video, or a PLAYLIST that is not a VideoPlaylist, throws
        // ClassCastException. All other types are ignored silently.
        when (content.contentType) {
          Content.ContentType.VIDEO -> trackLandingPageVideo(content as Video, originatingSection, context)

          Content.ContentType.VIDEO360 -> trackLandingPage360Video(content as Video, originatingSection, context)

          Content.ContentType.PLAYLIST -> trackLandingPageVideoPlaylist(content as VideoPlaylist, originatingSection, context)

          else -> {
          }
        }
      }
    }

    /**
     * This mutates and returns the same map, so callers may use either the return value or the
     * original reference. The duration, tags and provider keys are always overwritten, while the
     * originating section is written only when it is non-null.
     */
    private fun addVideoContextData(video: Video, originatingSection: String?, info: MutableMap<String, Any>): MutableMap<String, Any> {
      info["gnt.videoDuration"] = video.length
      info["gnt.Tags"] = video.tags
      info["gnt.Provider"] = video.source

      originatingSection?.let { info.put("gnt.OriginatingSection", it) }

      return info
    }

    /**
     * Track a Video Playlist
     *
     * @param playlist           a [VideoPlaylist] content object
     * @param originatingSection tracks the section the article came from
     * @param context            Android [Context]
     */
    @JvmStatic
        fun trackVideoPlaylist(
            context: Context,
            playlist: VideoPlaylist,
            omniCat: OmnitureCategory,
            originatingSection: String?,
            frontPosition: Int,
            publication: String?
    ) {
      var info: MutableMap<String, Any> = buildAppSpecificContextData(context, false, true)

      // Snippet Tracking
      val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
          .buildContentContextData(
              playlist.id,
              omniCat.canonicalName,
              playlist.classification,
              null,
              null,
              playlist.title,
              playlist.canonicalUrl
          )
      info.putAll(contentContextInfo)
      info = addOriginatingContextData(info)
      info = addStandardAssetContextData(frontPosition, publication, originatingSection, info)
      info.putAll(buildPaywallStatusData(context, playlist, "gnt.apparticlepaywallstatus"))
      // The total count is the raw list size, so an empty playlist would report 0 here, but it
      // then fails when the first item is read further down.
      info["gnt.PlaylistTotalCount"] = playlist.assetVideos.size
      playlist.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
      // The playlist name leads with the category's canonical name, whereas single videos use a
      // literal "video" segment.
      val omnitureName: String = OmnitureTracker.pipeDelimit(omniCat.canonicalName, playlist.title)

      // Publish Krux Event
      kruxPageView(
          omnitureName,
          info,
          context,
          (playlist.assetVideos[0] as Video).cst,
          playlist.url,
          "video"
      )

      RealmDb.trackPageView(
          omnitureName,
          playlist.primaryTag,
          playlist.classification,
          playlist.id,
          playlist.contentType.canonicalName,
          originatingSection
      )
      setScreenName("videoplaylist")
      gaScreenView(
          context,
          playlist,
          originatingSection,
          null,
          null,
          null,
          (playlist.assetVideos[0] as Video).cst,
          null
      )
    }

    /**
     * tracks Video Playlist landing page
     *
     * @param videoPlaylist      a [VideoPlaylist] content object
     * @param originatingSection tracks the section the article came from
     * @param context            Android [Context]
     */
    @JvmStatic
    fun trackLandingPageVideoPlaylist(
            videoPlaylist: VideoPlaylist,
            originatingSection: String?,
            context: Context
    ) {
      var info = buildAppSpecificContextData(context, false, true)

      // Snippet Tracking
      val omnitureCategory = getLandingPageOmnitureCategory(OmnitureCategory.VIDEOPLAYLISTLANDINGPAGE)

      val contentContextInfo = OmnitureTracker
          .buildContentContextData(
              videoPlaylist.id,
              omnitureCategory,
              videoPlaylist.classification,
              null,
              null,
              videoPlaylist.title,
              videoPlaylist.canonicalUrl
          )
      info.putAll(contentContextInfo)
      info = addStandardAssetContextData(
          -1,
          null,
          originatingSection,
          addOriginatingContextData(info)
      )
      info.putAll(buildPaywallStatusData(context, videoPlaylist, "gnt.apparticlepaywallstatus"))
      info["gnt.PlaylistTotalCount"] = videoPlaylist.assetVideos.size
      videoPlaylist.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
      // Here omnitureCategory is already a String produced by getLandingPageOmnitureCategory, so
      // it is passed through directly with no canonicalName lookup.
      val omnitureName = OmnitureTracker.pipeDelimit(omnitureCategory, videoPlaylist.title)

      // Publish Krux Event
      kruxPageView(
          omnitureName,
          info,
          context,
          (videoPlaylist.assetVideos[0] as Video).cst,
          videoPlaylist.url,
          "video"
      )
      RealmDb.trackPageView(
          omnitureName,
          videoPlaylist.primaryTag,
          videoPlaylist.classification,
          videoPlaylist.id,
          videoPlaylist.contentType.canonicalName,
          originatingSection
      )
      setScreenName("videoplaylistlandingpage")
      gaScreenView(
          context,
          videoPlaylist,
          originatingSection,
          null,
          null,
          "landing page",
          (videoPlaylist.assetVideos[0] as Video).cst,
          null
      )
    }

    /**
     * Track a Video from the Video Playlist
     *
     * @param playlist a [VideoPlaylist] content object
     * @param video    a [Video] content object
     * @param context  Android [Context]
     */
    @JvmStatic
    fun trackVideoFromPlaylist(context: Context, playlist: VideoPlaylist, video: Video) {
      var info: MutableMap<String, Any> = buildAppSpecificContextData(context, false, true)

      // Snippet Tracking
      val omnitureCategory: OmnitureCategory = OmnitureCategory.PLAYLISTVIDEO
      val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
          .buildContentContextData(
              video.id,
              omnitureCategory.canonicalName,
              video.classification,
              null,
              null,
              video.title,
              video.canonicalUrl
          )
      info.putAll(contentContextInfo)
      info = addOriginatingContextData(info)
      info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))

      // indexOf relies on the entity's equals. When the video is not in the playlist the slot key
      // is left out entirely rather than sent as 0.
      val index: Int = playlist.assetVideos.indexOf(video)
      if (index != -1) {
        // The slot is 1-based for reporting. For example, the third video sits at index 2 and is
        // sent as slot 3.
        info["gnt.PlaylistSlot"] = index + 1
      }

      info["gnt.PlaylistTotalCount"] = playlist.assetVideos.size
      video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
      val omnitureName: String = OmnitureTracker.pipeDelimit(
          omnitureCategory.canonicalName,
          video.title
      )

      // Publish Krux Event
      kruxPageView(
          omnitureName,
          info,
          context,
          (playlist.assetVideos[0] as Video).cst,
          playlist.url,
          "video"
      )
      // The page view is recorded against the playlist's tag, classification, id and type, not the
      // video's. The originating section is always null here.
      RealmDb.trackPageView(
          omnitureName,
          playlist.primaryTag,
          playlist.classification,
          playlist.id,
          playlist.contentType.canonicalName,
          null
      )
      setScreenName("video")
      gaScreenView(
          context,
          video,
          null,
          null,
          null,
          null,
          (playlist.assetVideos[0] as Video).cst,
          null
      )
    }

    @JvmStatic

    /**
     * Track a Photo Gallery
     *
     * @param assetGallery             an [AssetGallery] content object
     * @param isVerticalGallery  TRUE if tracking a vertical gallery, false otherwise
     * @param isArticleGallery   TRUE if tracking an article gallery, FALSE otherwise
     * @param isInlineFront      TRUE if tracking a gallery shown inline on a front, FALSE otherwise
     * @param originatingSection tracks the section the article came from
     * @param page               index of the current image
     * @param frontPosition              project specific front position
     * @param prefix             a string to be appended before the omnturename (e.g. "homepage")
     * @param publication        current publication code
     * @param context            Android [Context]
     */
    fun trackGallery(
            assetGallery: AssetGallery,
        isVerticalGallery: Boolean = false,
            isArticleGallery: Boolean,
            isInlineFront: Boolean,
            originatingSection: String?,
            page: Int,
            frontPosition: Int,
            prefix: String?,
            publication: String?,
            context: Context?,
            personalizeModuleAssetPosition: String?,
            isInlineGallery: Boolean
    ) {
      // Snippet Tracking
      val omnitureCategory = if (isArticleGallery && isVerticalGallery) {
        OmnitureCategory.VERTICALARTICLEGALLERY
      } else if (isArticleGallery && !isVerticalGallery) {
        OmnitureCategory.ARTICLEGALLERY
      } else if (!isArticleGallery && isVerticalGallery) {
        OmnitureCategory.VERTICALGALLERY
      } else {
        OmnitureCategory.PHOTOS
      }

      // If InlineFront section gallery, use SECTIONGALLERY as Category
      val category = if (isInlineFront) OmnitureCategory.SECTIONGALLERY else omnitureCategory

      var omnitureName: String

      // Article galleries use the bare title, while all other galleries append "index". For
      // example, "Title" becomes "Title|index", and with the prefix "homepage" it becomes
      // "homepage|Title|index".
      if (isArticleGallery) {
        omnitureName = assetGallery.title
      } else {
        omnitureName = assetGallery.title
        omnitureName = OmnitureTracker.pipeDelimit(omnitureName, "index")
      }

      if (prefix != null) {
        omnitureName = OmnitureTracker.pipeDelimit(prefix, omnitureName)
      }

      // Add standard info
      var info = addStandardAssetContextData(
          frontPosition,
          publication,
          originatingSection,
          addOriginatingContextData(buildAppSpecificContextData(context, true, false))
      )

      // Build Asset context info
      val assetInfo: MutableMap<String, Any> = OmnitureTracker.buildContentContextData(
          assetGallery.id,
          category.canonicalName,
          assetGallery.classification,
          originatingSection,
          null,
          omnitureName,
          assetGallery.canonicalUrl
      )
      info.putAll(assetInfo)
      // No content entity is passed, so the paywall status is computed without the gallery itself.
      info.putAll(buildPaywallStatusData(context, null, "gnt.apparticlepaywallstatus"))
      // The page argument is 0-based and is reported 1-based. For example, page 0 is sent as item
      // 1.
      info["gnt.ItemNumber"] = page + 1

      // The pubdate and pubtime keys are omitted when there is no creation date.
      assetGallery.dateCreated?.let {
        info["gnt.pubdate"] = Utils.formatDate(assetGallery.dateCreated)
        info["gnt.pubtime"] = Utils.formatTime(assetGallery.dateCreated)
      }

      // An empty or null author leaves "gnt.Byline" unset instead of sending an empty string.
      if (!TextUtils.isEmpty(assetGallery.author)) {
        info["gnt.Byline"] = assetGallery.author
      }
      personalizeModuleAssetPosition?.let { info.put("gnt.PositionNumber", it) }
      // Add content protection state if present
      assetGallery.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
      // This logs the final name, including any prefix and the "index" suffix.
      Log.d(LOG_TAG, omnitureName)

      // Publish Krux event
      kruxPageView(
          omnitureName,
          info,
          context,
          assetGallery.cst,
          assetGallery.url,
          "gallery"
      )
      RealmDb.trackPageView(
          omnitureName,
          assetGallery.primaryTag,
          assetGallery.classification,
          assetGallery.id,
          assetGallery.contentType.canonicalName,
          originatingSection
      )

      // Inline galleries only name this one screen view
      var singleUseScreenName: String? = null
      // The vertical flag takes precedence over the inline flag. An inline gallery does not change
      // the persistent screen name and instead passes its name only for this one view.
      if (isVerticalGallery) {
        setScreenName("verticalgallery")
      } else if (isInlineGallery) {
        singleUseScreenName = "inlinegallery"
      } else {
        setScreenName("gallery")
      }
      // The Google Analytics view is skipped when there is no context, but the Krux and Realm
      // tracking above still run.
      if (context != null) {
        gaScreenView(
            context,
            assetGallery,
            originatingSection,
            singleUseScreenName,
            Integer.valueOf(page + 1),
            "gallery",
            assetGallery.cst,
            null
        )
      }
    }

  }
}
