package com.alravik.android.news.ui.view.model

import android.content.Context

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.subscriptions.SubscriptionManager

class TopicsContentViewModel(context: Context,
                             content: List<Content>,
                             adsDisabled: Boolean = false) : SimpleNewsListViewModel(context) {

    class Constants {
        companion object {
            const val AD_CST = "topics"
            const val AD_SSTS = "topics"
        }
    }

    override val newsListItems: MutableList<NewsListItem>

    private val adsDisabled: Boolean
    private val adInterval: Int

    init {
        adInterval = ApplicationConfiguration.getAppConfig(context).followTopicsAdInterval
        // A zero interval is treated as ads disabled, which guards the modulo checks against
        // division by zero.
        this.adsDisabled = adsDisabled || SubscriptionManager.hasFeatureAccess(context, "ad_free") || adInterval == 0
        newsListItems = assembleNewsListItems(content)
    }

    /**
     * Builds the initial list with counts starting at 0. With interval 4 and 9 items the result is
     * C C C C Ad C C C C Ad C, with the ads numbered 0 and 1.
     */
    private fun assembleNewsListItems(contents: List<Content>): MutableList<NewsListItem> {
        val newsListItems = mutableListOf<NewsListItem>()

        val preparedContent = FrontUtilities.createContentQueue(contents, context, false)
        var contentCount = 0
        var adCount = 0

        while (preparedContent.size > 0) {
            // An ad precedes each content item at a positive multiple of adInterval.
            if (!adsDisabled && contentCount > 0 && contentCount % adInterval == 0) {
                newsListItems.add(NewsListAdItem(
                        ViewTypes.VIEW_TYPE_AD,
                        adCount++,
                        Constants.AD_CST,
                        Constants.AD_SSTS))
            }

            // A null poll is skipped, and it is not counted toward ad spacing.
            val content = preparedContent.poll() ?: continue

            newsListItems.add(NewsListContentItem(getContentViewType(content), content))
            contentCount += 1

        }

        // When the last item lands exactly on a multiple of the interval, a trailing ad with the
        // next sequence number is appended.
        if (!adsDisabled && contentCount > 0 && contentCount % adInterval == 0) {
            newsListItems.add(NewsListAdItem(
                    ViewTypes.VIEW_TYPE_AD,
                    adCount,
                    Constants.AD_CST,
                    Constants.AD_SSTS))
        }

        return newsListItems
    }

    /**
     * Continues ad spacing and numbering from the counts already in the list, so appended pages
     * keep the same interval as the initial list.
     */
    fun addContent(contents: List<Content>) {
        var currentAdCount = currentAdCount
        var currentContentCount = currentContentCount

        val preparedContents = FrontUtilities.createContentQueue(contents, context, false)
        while (preparedContents.size > 0) {
            if (!adsDisabled && currentContentCount > 0 && currentContentCount % adInterval == 0) {
                newsListItems.add(NewsListAdItem(
                        ViewTypes.VIEW_TYPE_AD,
                        currentAdCount++,
                        Constants.AD_CST,
                        Constants.AD_SSTS))
            }

            val content = preparedContents.poll() ?: continue

            newsListItems.add(NewsListContentItem(getContentViewType(content), content))
            currentContentCount += 1

        }

        // This applies the same trailing-ad rule as the initial assembly when the new total is a
        // multiple of the interval.
        if (!adsDisabled && currentContentCount > 0 && currentContentCount % adInterval == 0) {
            newsListItems.add(NewsListAdItem(
                    ViewTypes.VIEW_TYPE_AD,
                    currentAdCount,
                    Constants.AD_CST,
                    Constants.AD_SSTS))
        }
    }
}
