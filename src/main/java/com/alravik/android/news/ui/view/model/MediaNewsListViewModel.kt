/*
 * Builds the media front list from content. The first entry becomes a header item and every later
 * one a regular item, each carrying the front headline looked up by its content id. isVRMediaFront
 * depends only on the type of the first entry.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context
import com.alravik.android.content.news.articles.entities.Content

class MediaNewsListViewModel(
    context: Context,
    content: List<Content>,
    frontHeadlines: Map<String, String>?
) : NewsListViewModel(context) {

    /**
     * False for empty content, so content[0] is only read when an entry exists.
     */
    var isVRMediaFront: Boolean = !content.isEmpty() && content[0].contentType == Content.ContentType.VRVIDEO

    override val newsListItems: MutableList<NewsListItem>

    init {
        newsListItems = assembleNewsListItems(content, frontHeadlines)

    }

    private fun assembleNewsListItems(
        content: List<Content>,
        headlinesMap: Map<String, String>? ): MutableList<NewsListItem> {
        val galleryItems = ArrayList<NewsListItem>()

        // Empty content yields an empty list, and a null headlines map leaves every frontHeadline
        // null.
        content.takeIf { it.isNotEmpty() }?.let {
            galleryItems.add(
                NewsListContentItem(
                    viewType = ViewTypes.VIEW_TYPE_HEADER_CONTENT_GLOSS,
                    content = it[0],
                    frontHeadline = headlinesMap?.get(it[0].id)
                )
            )
            if (it.size > 1) {
                // Starts at 1 because index 0 is already the header, so three entries add indices
                // 1 and 2 with view type 1, the value of VIEW_TYPE_CONTENT_GLOSS.
                for (i in 1 until it.size) {
                    galleryItems.add(
                        NewsListContentItem(
                            viewType = 1,
                            content = it[i],
                            frontHeadline = headlinesMap?.get(it[i].id)
                        )
                    )
                }
            }
        }

        return galleryItems
    }

    class ViewTypes {
        companion object {
            const val VIEW_TYPE_HEADER_CONTENT_GLOSS = 0
            const val VIEW_TYPE_CONTENT_GLOSS = 1
            const val VIEW_TYPE_VR_FOOTER = 2
        }
    }
}
