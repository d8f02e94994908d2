/*
 * Base model that chooses a row layout for each content item and derives content and ad counts
 * from the current row list. The counts rescan newsListItems on every read, so they match the list
 * as it stands.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R

/**
 * Model class for use with Adapters using RecyclerView
 */
abstract class SimpleNewsListViewModel(context: Context) : NewsListViewModel(context) {

    /**
     * Null maps to the empty type. Photo, video, playlist and VR video content get the gloss
     * layout only on tablets, so on a phone a video is still shown as standard.
     */
    fun getContentViewType(content: Content?): Int {
        if (content == null) {
            return ViewTypes.VIEW_TYPE_EMPTY
        } else {
            val isTablet = context.resources.getBoolean(R.bool.isTablet)

            var hasGloss = false
            if (content.contentType == Content.ContentType.PHOTOS
                    || content.contentType == Content.ContentType.VIDEO
                    || content.contentType == Content.ContentType.VIDEO_PLAYLIST
                    || content.contentType == Content.ContentType.VRVIDEO) {
                hasGloss = true
            }
            return if (isTablet && hasGloss) {
                ViewTypes.VIEW_TYPE_CONTENT_GLOSS
            } else {
                ViewTypes.VIEW_TYPE_CONTENT_STANDARD
            }
        }
    }

    open class ViewTypes {
        companion object {
            const val VIEW_TYPE_EMPTY = 0
            const val VIEW_TYPE_CONTENT_STANDARD = 1
            const val VIEW_TYPE_CONTENT_GLOSS = 2
            const val VIEW_TYPE_AD = 3
        }
    }

    /**
     * Counts only NewsListContentItem rows, so header, section and ad rows are excluded.
     */
    val currentContentCount: Int
        get() {
            return newsListItems.count { it is NewsListContentItem }
        }

    val currentAdCount: Int
        get() {
            return newsListItems.count { it is NewsListAdItem }
        }

    /**
     * Finds the first ad row carrying the given ad number, or returns -1 if there is none.
     */
    fun getPositionFromAdCount(adCount: Int): Int {
        val total = newsListItems.size
        if (total > 0) {
            var i = 0
            do {
                val item = newsListItems[i]
                if (item is NewsListAdItem && item.adCount == adCount) {
                    return i
                }

            } while (++i < total)
        }
        return -1
    }
}
