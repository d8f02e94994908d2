/*
 * Maintains the rows of a search results screen: an optional section-search row at index 0, a
 * content header just below it, then content rows with ad rows spaced by the configured interval.
 * setSections inserts, updates or removes the section row and returns a code saying which.
 * addContent appends each page of results. Positions and counts are found by scanning
 * newsListItems on every call, so ad spacing and numbering carry on across repeated addContent
 * calls.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.entities.SearchConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.subscriptions.SubscriptionManager

class SearchViewModel(context: Context) : SimpleNewsListViewModel(context) {

    override val newsListItems = mutableListOf<NewsListItem>()

    val searchConfig: SearchConfig = ApplicationConfiguration.getAppConfig(context).searchConfig

    val sectionSearchPosition: Int
        get() = getPositionFromViewType(ViewTypes.VIEW_TYPE_SECTION_SEARCH)

    private val contentHeaderPosition: Int
        get() = getPositionFromViewType(ViewTypes.VIEW_TYPE_CONTENT_HEADER)

    /**
     * Placement strings passed unchanged into every ad item this model creates.
     */
    class Constants {
        companion object {
            const val AD_CST = "search/main"
            const val AD_SSTS = "search"
        }
    }

    /**
     * Kept at 100 and above so they stay distinct from the base view types 0 to 3 in the same
     * list.
     */
    class ViewTypes {
        companion object {
            const val VIEW_TYPE_SECTION_SEARCH = 100
            const val VIEW_TYPE_CONTENT_HEADER = 101
        }
    }

    /**
     * Returned by setSections; REMOVED refers to the old section row position, and INSERTED to
     * index 0.
     */
    class SectionSearchResultsCodes {
        companion object {
            const val REMOVED = 0
            const val CHANGED = 1
            const val INSERTED = 2
            const val NO_CHANGE = 3
        }
    }

    fun addContent(contents: List<Content>) {
        if (contents.isEmpty()) {
            return
        }

        val searchPosition = sectionSearchPosition
        // The header goes directly below the section row, and only once; with no section row, no
        // header is added.
        if (searchPosition > -1 && contentHeaderPosition == -1) {
            newsListItems.add(searchPosition + 1, NewsListItem(ViewTypes.VIEW_TYPE_CONTENT_HEADER))
        }

        val preparedContents = FrontUtilities.createContentQueue(contents, context, false)
        // Local counters start from the counts already in the list, so the first ad of a fresh
        // list gets number 0 and later pages continue the numbering.
        var currentContentCount = currentContentCount
        var currentAdCount = currentAdCount

        // An interval of 0 counts as ad-free, and because adFree is tested first, the modulo below
        // never divides by zero.
        val adFree = SubscriptionManager.hasFeatureAccess(context, "ad_free") ||
                searchConfig.adInterval == 0
        while (preparedContents.size > 0) {
            // An ad goes before every content item whose index is a positive multiple of
            // adInterval, unless the list already ends with an ad. With interval 3: C C C Ad C C C Ad C.
            if (!adFree && currentContentCount > 0 && currentContentCount % searchConfig.adInterval == 0 &&
                    newsListItems.lastOrNull() !is NewsListAdItem) {
                newsListItems.add(NewsListAdItem(
                        SimpleNewsListViewModel.ViewTypes.VIEW_TYPE_AD,
                        currentAdCount++,
                        Constants.AD_CST,
                        Constants.AD_SSTS))
            }

            val content = preparedContents.poll() ?: continue

            newsListItems.add(NewsListContentItem(getContentViewType(content), content))
            currentContentCount += 1

        }

        // A page ending on a multiple of the interval gets a trailing ad: with interval 3 and six
        // results the list ends C C C Ad C C C Ad, and the next call's lastOrNull check stops a
        // second ad there.
        if (!adFree && currentContentCount > 0 && currentContentCount % searchConfig.adInterval == 0) {
            newsListItems.add(NewsListAdItem(
                    SimpleNewsListViewModel.ViewTypes.VIEW_TYPE_AD,
                    currentAdCount,
                    Constants.AD_CST,
                    Constants.AD_SSTS))
        }

    }

    fun setSections(sections: List<NavModule>): Int {
        val resultsCode: Int
        val searchPosition = sectionSearchPosition
        if (sections.isEmpty() && searchPosition > -1) {
            newsListItems.removeAt(searchPosition)
            resultsCode = SectionSearchResultsCodes.REMOVED
        } else if (sections.isEmpty() && searchPosition == -1) {
            resultsCode = SectionSearchResultsCodes.NO_CHANGE
        } else if (!sections.isEmpty() && searchPosition > -1) {
            (newsListItems[searchPosition] as SearchViewModel.SectionSearchNewsListItem).sections = sections
            resultsCode = SectionSearchResultsCodes.CHANGED
        } else {
            newsListItems.add(0, SectionSearchNewsListItem(sections))
            resultsCode = SectionSearchResultsCodes.INSERTED
        }
        return resultsCode
    }

    /**
     * Returns the index of the first row with the given view type, or -1; the total > 0 guard
     * keeps the do-while from indexing an empty list.
     */
    private fun getPositionFromViewType(viewType: Int): Int {
        val total = newsListItems.size
        if (total > 0) {
            var i = 0
            do {
                if (newsListItems[i].viewType == viewType) {
                    return i
                }
            } while (++i < total)
        }
        return -1
    }

    class SectionSearchNewsListItem(var sections: List<NavModule>) : NewsListItem(ViewTypes.VIEW_TYPE_SECTION_SEARCH)
}
