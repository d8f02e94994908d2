/*
 * Turns a list of day galleries into news list items, one per gallery, all of view type
 * VIEW_TYPE_DAY_GALLERY. The list is built once at construction and exposed through newsListItems.
 * On a two-column layout an even gallery count loses its last item.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.news.R

class DayGalleryListViewModel(context: Context, galleries: List<AssetGallery>) :
    NewsListViewModel(context) {

    val isTwoColumns: Boolean =
        context.resources.getBoolean(R.bool.isTablet)
            && !context.resources.getBoolean(R.bool.isSmallTabletPortrait)

    /**
     * Must stay below isTwoColumns, because initializers run in declaration order and above it
     * this would read isTwoColumns as false.
     */
    private val galleryListItems: List<NewsListItem> = assembleNewsListItems(galleries)

    override val newsListItems: MutableList<NewsListItem>
        get() = galleryListItems as MutableList<NewsListItem>

    private fun assembleNewsListItems(galleries: List<AssetGallery>): List<NewsListItem> {
        // In two columns an even number of galleries drops the last one
        var removeLastItem = false
        if (galleries.size % 2 == 0) {
            if (isTwoColumns) {
                removeLastItem = true
            }
        }

        val galleryItems = ArrayList<NewsListItem>()

        for (asset in galleries) {
            galleryItems.add(
                NewsListContentItem(
                    viewType = ViewTypes.VIEW_TYPE_DAY_GALLERY,
                    content = asset
                )
            )
        }

        // With zero galleries the count is even, so the isNotEmpty guard stops removeAt(-1); four
        // galleries in two columns keep indices 0 to 2.
        if (removeLastItem && galleryItems.isNotEmpty()) {
            galleryItems.removeAt(galleries.size - 1)
        }

        return galleryItems
    }

    class ViewTypes {
        companion object {
            const val VIEW_TYPE_DAY_GALLERY = 0
        }
    }
}
