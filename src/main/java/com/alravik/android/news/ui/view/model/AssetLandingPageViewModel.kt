/*
 * Builds an ordered list of typed rows describing a landing page, either for one piece of content
 * or for a push alert. Each row's viewType code identifies its row class. The content constructor
 * calls map, which records assetId, assetUrl and section and then picks a row sequence. Active AR
 * content takes its own path; otherwise contentType selects a gallery, video, VR video, playlist
 * or image layout. Ad rows are left out for viewers with "ad_free" access, and Taboola and
 * recirculation rows are added only for some types. After construction, editDescription and
 * editTagline change existing rows in place and never add rows.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context

import com.alravik.android.ads.AdParams
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.content.news.articles.entities.VrVideo
import com.alravik.android.news.R
import com.alravik.android.news.ui.view.RecommendedContentView
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.TaboolaUtils
import com.alravik.android.news.utils.UtilNews
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

import java.util.Calendar

class AssetLandingPageViewModel {

    /**
     * Row order is display order: only the two constructors (through map for content) add rows,
     * and the edit methods mutate rows already here.
     */
    val items: MutableList<LandingPageItem> = ArrayList()

    /**
     * These three are filled only by map, so they stay empty strings for a view model built from a
     * push alert.
     */
    var assetId = ""
    var assetUrl = ""
    var section = ""

    /**
     * Stays null for the push-alert constructor; the content constructor sets it after map has
     * built the rows.
     */
    var contentType: Content.ContentType? = null

    /**
     * Codes 1 to 6 mark content rows and 10 to 19 mark the rest; every value is distinct. VR
     * videos reuse VIDEO, since they are wrapped in LandingPageVideoItem.
     */
    class LandingPageViewTypes {
        companion object {
            const val GALLERY = 1
            const val VIDEO = 2
            const val VIDEO_PLAYLIST = 3
            const val IMAGE = 4
            const val PROMO = 5
            const val AR = 6
            const val DESCRIPTION = 10
            const val AD = 11
            const val BOTTOM_TIME = 12
            const val TOPICS = 13
            const val FEEDBACK = 14
            const val RECIRC = 15
            const val EMPTY_SPACE = 16
            const val TABOOLA = 17
            const val TABOOLA_CONTENT = 18
            const val TAG_LINE = 19
        }
    }

    // Content Models
    open class LandingPageItem(val viewType: Int)
    data class LandingPageGalleryItem(val assetGallery: AssetGallery) : LandingPageItem(LandingPageViewTypes.GALLERY)
    data class LandingPageVideoItem(val video: Video): LandingPageItem(LandingPageViewTypes.VIDEO)
    data class LandingPagePlaylistItem(val playlist: VideoPlaylist): LandingPageItem(LandingPageViewTypes.VIDEO_PLAYLIST)
    data class LandingPageImageItem(val image: Image) : LandingPageItem(LandingPageViewTypes.IMAGE)
    data class LandingPagePromoItem(val promo: Article): LandingPageItem(LandingPageViewTypes.PROMO )
    data class LandingPageAugmentedRealityItem(val content: Content): LandingPageItem(LandingPageViewTypes.AR)

    // Other Models
    data class LandingPageDescriptionItem(var text: String): LandingPageItem(LandingPageViewTypes.DESCRIPTION)
    /**
     * Both text and nullability are mutable so editTagline can overwrite the value after the list
     * is built.
     */
    data class LandingPageTaglineItem(var text: String?): LandingPageItem(LandingPageViewTypes.TAG_LINE)
    /**
     * cst comes from the asset (or the first playlist video), and adParams may be null as typed.
     */
    data class LandingPageAdItem(val cst: String, val adParams: AdParams?, val contentApiExclusions: List<String>?) : LandingPageItem(LandingPageViewTypes.AD)
    data class LandingPageBottomTimeItem(val firstPart: String, val secondPart: String) : LandingPageItem(LandingPageViewTypes.BOTTOM_TIME)
    data class LandingPageTopicsItem(val tagModelList: List<RelatedTagModel>) : LandingPageItem(LandingPageViewTypes.TOPICS)
    /**
     * Field-less rows are plain classes, so two instances compare by identity, not by value.
     */
    class LandingPageFeedbackItem : LandingPageItem(LandingPageViewTypes.FEEDBACK)
    data class LandingPageRecircItem(val content: List<Content>) : LandingPageItem(LandingPageViewTypes.RECIRC)
    class LandingPageTaboolaHeader : LandingPageItem(LandingPageViewTypes.TABOOLA)
    class LandingPageTaboolaContent(val context: Context) : LandingPageItem(LandingPageViewTypes.TABOOLA_CONTENT) {
        // Every Taboola content row creates its own RecommendedContentView when it is constructed,
        // so includeTaboola creates one to four views eagerly while the list is being built.
        var recommendedContentView: RecommendedContentView? = RecommendedContentView(context, false, null, null, null)
    }
    class LandingPageSpaceItem : LandingPageItem(LandingPageViewTypes.EMPTY_SPACE)

    /**
     * map reads content.contentType directly, so assigning the field afterwards does not change
     * which rows it builds.
     */
    constructor(context: Context, content: Content, relatedContent: List<Content>?) {
        map(context, content, relatedContent)
        contentType = content.contentType
    }

    /**
     * Example: a null tagLine gives three rows (description, space, feedback); a non-null one puts
     * a tagline row second, giving four.
     */
    constructor(pushAlertText: String, tagLine: String?) {
        items.add(LandingPageDescriptionItem(pushAlertText))
        tagLine?.let {
            items.add(LandingPageTaglineItem(it))
        }

        items.add(LandingPageSpaceItem())
        items.add(LandingPageFeedbackItem())
    }

    private fun map(context: Context, content: Content, relatedContent: List<Content>?) {
        assetId = content.id
        assetUrl = content.url ?: ""
        section = content.classification?.section ?: ""

        // When true, every branch below skips its ad row.
        val isRegisteredViewer = SubscriptionManager.hasFeatureAccess(context, "ad_free")
        // Computed once for all branches, even when topics are disabled and the result goes
        // unused.
        val relatedAndFollowedItems = UtilNews.getRelatedAndFollowedTags(context, content, PreferencesManager.getFollowedTopicsList(context))
        val isTopicsEnabled = Utils.isFollowTopicsEnabled(context)
        // The AR check takes precedence over contentType. This path adds AR, timestamp,
        // description, topics and feedback rows, but never ad, Taboola or recirc rows.
        if (Utils.isActiveARContent(content)) {

            items.add(LandingPageAugmentedRealityItem(content))

            val timeStamp = getBottomTimeStamp(content.dateCreated, content.dateModified)
            if (timeStamp != null) {
                items.add(LandingPageBottomTimeItem(timeStamp[0], timeStamp[1]))
            }

            // A null description, including content that matches none of getAssetDescription's
            // types, adds no row here.
            getAssetDescription(content)?. let {
                items.add(LandingPageDescriptionItem(it))
            }

            if (isTopicsEnabled) {
                items.add(LandingPageTopicsItem(relatedAndFollowedItems))
            }

            items.add(LandingPageFeedbackItem())
        }
        else {
            // Any other content type falls to the empty else branch, leaving items empty apart
            // from the fields already set.
            when (content.contentType) {
                Content.ContentType.PHOTOS -> {
                    // The cast throws ClassCastException if the object is not actually an
                    // AssetGallery despite its PHOTOS type.
                    val assetGallery = content as AssetGallery
                    items.add(LandingPageGalleryItem(assetGallery))

                    if (!isRegisteredViewer) {
                        items.add(LandingPageAdItem(
                            cst = assetGallery.cst,
                            adParams = Utils.buildAdParamsForGallery(context, assetGallery),
                            contentApiExclusions = assetGallery.exclusions
                        ))
                    }

                    val timeStamp = getBottomTimeStamp(assetGallery.dateCreated, assetGallery.dateModified)
                    if (timeStamp != null) {
                        items.add(LandingPageBottomTimeItem(timeStamp[0], timeStamp[1]))
                    }

                    if (isTopicsEnabled) {
                        items.add(LandingPageTopicsItem(relatedAndFollowedItems))
                    }

                    items.add(LandingPageFeedbackItem())

                    // Taboola rows go after feedback and before recirc, so that order holds
                    // whenever both are present.
                    includeTaboola(items, context)

                    // A null list adds no recirc row, but an empty list still adds one row holding
                    // no content.
                    relatedContent?.let {
                        items.add(LandingPageRecircItem(it))
                    }
                }
                Content.ContentType.VIDEO -> {
                    val video = content as Video
                    items.add(LandingPageVideoItem(video))
                    items.add(LandingPageDescriptionItem(video.shortDescription))

                    if (!isRegisteredViewer) {
                        items.add(LandingPageAdItem(
                            cst = video.cst,
                            adParams = Utils.buildAdParamsForVideo(context, video),
                            contentApiExclusions = video.exclusions
                        ))
                    }

                    val timeStamp = getBottomTimeStamp(video.dateCreated, video.dateModified)
                    if (timeStamp != null) {
                        items.add(LandingPageBottomTimeItem(timeStamp[0], timeStamp[1]))
                    }

                    if (isTopicsEnabled) {
                        items.add(LandingPageTopicsItem(relatedAndFollowedItems))
                    }

                    items.add(LandingPageFeedbackItem())

                    includeTaboola(items, context)

                    relatedContent?.let {
                        items.add(LandingPageRecircItem(it))
                    }
                }
                // Like VIDEO but without Taboola rows; the object is cast to Video and shown with
                // the VIDEO row type.
                Content.ContentType.VRVIDEO -> {
                    val vrVideo = content as Video
                    items.add(LandingPageVideoItem(vrVideo))
                    items.add(LandingPageDescriptionItem(vrVideo.shortDescription))

                    if (!isRegisteredViewer) {
                        items.add(LandingPageAdItem(
                            cst = vrVideo.cst,
                            adParams = Utils.buildAdParamsForVideo(context, vrVideo),
                            contentApiExclusions = vrVideo.exclusions
                        ))
                    }

                    val timeStamp = getBottomTimeStamp(vrVideo.dateCreated, vrVideo.dateModified)
                    if (timeStamp != null) {
                        items.add(LandingPageBottomTimeItem(timeStamp[0], timeStamp[1]))
                    }

                    if (isTopicsEnabled) {
                        items.add(LandingPageTopicsItem(relatedAndFollowedItems))
                    }

                    items.add(LandingPageFeedbackItem())

                    relatedContent?.let {
                        items.add(LandingPageRecircItem(it))
                    }
                }
                // Unlike the gallery and video branches, the playlist branch adds no timestamp
                // row.
                Content.ContentType.VIDEO_PLAYLIST -> {
                    val playlist = content as VideoPlaylist
                    items.add(LandingPagePlaylistItem(playlist))
                    items.add(LandingPageDescriptionItem(playlist.description))

                    if (!isRegisteredViewer && playlist.assetVideos.isNotEmpty()) {
                        // The ad cst is taken from the first playlist video, so an empty
                        // assetVideos adds no ad item.
                        items.add(LandingPageAdItem(
                            cst = (playlist.assetVideos[0] as Video).cst,
                            adParams = Utils.buildAdParamsForVideoPlaylist(context, playlist, "auto-continuous"),
                            contentApiExclusions = playlist.exclusions
                        ))
                    }

                    if (isTopicsEnabled) {
                        items.add(LandingPageTopicsItem(relatedAndFollowedItems))
                    }

                    items.add(LandingPageFeedbackItem())

                    relatedContent?.let {
                        items.add(LandingPageRecircItem(it))
                    }
                }
                // Images get no ad, timestamp, Taboola or recirc rows.
                Content.ContentType.IMAGE -> {
                    val image = content as Image
                    items.add(LandingPageImageItem(image))
                    items.add(LandingPageDescriptionItem(image.caption))

                    if (isTopicsEnabled) {
                        items.add(LandingPageTopicsItem(relatedAndFollowedItems))
                    }

                    items.add(LandingPageFeedbackItem())
                }
                else -> { /* do nothing */ }
            }
        }
    }

    /**
     * Appends a header plus content rows only when TaboolaUtils allows the "asset_landing"
     * grouping. Example: on a tablet that gives 2 rows (header and 1 content); otherwise it gives
     * 5 (header and 4 content).
     */
    private fun includeTaboola(items: MutableList<LandingPageItem>, context: Context) {
        if (TaboolaUtils.insertStandardTaboolaGrouping(context, "asset_landing")) {
            val count = if (context.resources.getBoolean(R.bool.isTablet)) 1 else 4
            items.add(LandingPageTaboolaHeader())
            for (i in 0 until count) {
                items.add(LandingPageTaboolaContent(context))
            }
        }
    }

    /**
     * Returns null if either date is missing, and the caller then adds no timestamp row. Otherwise
     * it returns Utils' array, whose indexes 0 and 1 callers read as the two parts.
     */
    private fun getBottomTimeStamp(timeCreated: Calendar?, timeModified: Calendar?): Array<String>? {
        if (timeCreated == null || timeModified == null) {
            return null
        }

        return Utils.getArticleTimestampBottom(timeCreated, timeModified)
    }

    /**
     * Changes every description row. Each list this class builds holds at most one, and for an
     * unhandled content type there is none, so nothing changes.
     */
    fun editDescription(newDescription: String) {
        items.forEach {
            if (it is LandingPageDescriptionItem) {
                it.text = newDescription
            }
        }
    }

    /**
     * Tagline rows exist only when the push-alert constructor received a non-null tagLine;
     * otherwise this does nothing.
     */
    fun editTagline(newTagline: String) {
        items.forEach {
            if (it is LandingPageTaglineItem) {
                it.text = newTagline
            }
        }
    }

    /**
     * Returns null for types not listed, which map treats as no description row. VrVideo and Video
     * both yield shortDescription, so their order does not change the result.
     */
    fun getAssetDescription(content: Content) =
        when (content) {
            is Image -> content.caption
            is VrVideo -> content.shortDescription
            is Video -> content.shortDescription
            is AssetGallery -> content.firstSlideCaption
            else -> null
        }
}
