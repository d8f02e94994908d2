/*
 * Holds what is needed to render a notification, with one variant for a single piece of content
 * and one for followed-topic alerts. The base class resolves an asset from the optional content,
 * and that asset's type picks a small badge icon. The expanded layout defaults to
 * notification_expanded for both variants. FollowTopics keeps its title, text and topic content id
 * in var fields that start empty or null and can be set after construction.
 */
package com.alravik.android.news.utils.notification

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Asset
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.entities.topics.FollowedTopic

sealed class DisplayOptions(
        val content: Content?,
        var imageUrl: String? = null,
        @LayoutRes val bigLayout: Int = R.layout.notification_expanded) {

    /**
     * contentText and contentTitle return the description and headline exactly as passed in.
     */
    class ContentDisplayOptions(val notificationId: Int, val headline: String, val contentId: String?, content: Content?,
                                imageUrl: String? = null, val alertId: String, val description: String,
                                val promoImageId: String?, val promoImageUrl: String?, val uaBundle: Bundle?,
                                var category: String = "", val hat: String?, val associatedUrl: String?) :
            DisplayOptions(content, imageUrl) {

        fun contentText(): String = description

        fun contentTitle(): String = headline
    }

    /**
     * Carries the followed topics that matched the alert together with the TopicNotificationState
     * computed for it.
     */
    class FollowTopics(val headline: String, val contentId: String?, val alertId: String, content: Content?,
                       imageUrl: String? = null, val description: String, val uaBundle: Bundle?,
                       val matchingTopics: List<FollowedTopic>,
                       val state: TopicNotificationState,
                       var contentTitle: String = "",
                       var contentText: String = "",
                       var topicContentId: String? = null) : DisplayOptions(content, imageUrl) {
        companion object {
            /**
             * MULTI_TOPIC_HEADLINE appends to PREFIX, giving "My Topics: Multiple Stories".
             */
            const val PREFIX = "My Topics:"

            const val MULTI_TOPIC_HEADLINE = "$PREFIX Multiple Stories"
            const val MULTI_STORY_DESCRIPTION = "You've got new stories on topics you follow. Get caught up now!"

            const val SINGLE_TOPIC_DESCRIPTION = "You've got new stories on this topic. Get caught up now!"
        }
    }

    /**
     * TEXT content must be an Article, and any other content must be an Asset, or the cast throws
     * ClassCastException. Null content yields null.
     */
    fun notificationAsset(): Asset? = when {
        content == null -> null
        content.contentType == Content.ContentType.TEXT -> (content as Article).notificationAsset
        else -> content as Asset
    }

    @DrawableRes
    fun icon(): Int? = notificationAsset()?.let {
        when (it.contentType) {
            Content.ContentType.PHOTOS -> R.drawable.ic_content_gallery_circle
            Content.ContentType.VIDEO,
            Content.ContentType.VIDEO_PLAYLIST -> R.drawable.ic_content_video_circle
            Content.ContentType.VRVIDEO -> R.drawable.ic_content_360video_circle
            else -> null
        }
    }
}
