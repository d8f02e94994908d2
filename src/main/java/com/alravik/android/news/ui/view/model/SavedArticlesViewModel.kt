/*
 * Builds the saved-articles list by draining the queue from FrontUtilities.createContentQueue into
 * content items. It inserts an ad item after every AD_FREQUENCY content items unless the
 * subscription grants ad_free. Ads carry a running adCount from 0 and the saved targeting strings
 * in Constants.
 */
package com.alravik.android.news.ui.view.model

import android.content.Context
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.subscriptions.SubscriptionManager

class SavedArticlesViewModel(context: Context, contents: List<Content>) :
    SimpleNewsListViewModel(context) {

    private val savedArticlesNewsListItems: List<NewsListItem> =
        assembleNewsItemsList(contents)

    /**
     * The cast succeeds because assembleNewsItemsList builds a MutableList.
     */
    override val newsListItems: MutableList<NewsListItem>
        get() = savedArticlesNewsListItems as MutableList<NewsListItem>

    private fun assembleNewsItemsList(contents: List<Content>): List<NewsListViewModel.NewsListItem> {
        val filteredItems = mutableListOf<NewsListViewModel.NewsListItem>()
        var itemIndex = 0
        val podQueue = FrontUtilities.createContentQueue(contents, context, false)
        val isAdFree = SubscriptionManager.hasFeatureAccess(context, "ad_free")
        var adIndex = 0;
        while (podQueue.isNotEmpty()) {
            // Checked before adding the next content, so with AD_FREQUENCY 5 an ad goes between
            // the fifth and sixth items, and itemIndex > 0 keeps one off the top.
            if (!isAdFree && (itemIndex > 0) && (itemIndex % Constants.AD_FREQUENCY == 0)) {
                filteredItems.add(
                    NewsListAdItem(
                        viewType = 3,
                        adCount = adIndex++,
                        cst = Constants.AD_CST,
                        ssts = Constants.AD_SSTS
                    )
                )
            }

            val nextContent = podQueue.poll()
            // A null poll result adds nothing and does not advance itemIndex.
            nextContent?.let {
                filteredItems.add(
                    NewsListContentItem(
                        viewType = getContentViewType(it),
                        content = nextContent
                    )
                )
                itemIndex++
            }
        }

        // The loop places ads only before a following item, so this adds the one owed after a
        // final multiple of five: ten contents give ads with adCount 0 and 1, seven give just one.
        if (!isAdFree && (itemIndex > 0) && (itemIndex % Constants.AD_FREQUENCY == 0)) {
            filteredItems.add(
                NewsListAdItem(
                    viewType = 3,
                    adCount = adIndex,
                    cst = Constants.AD_CST,
                    ssts = Constants.AD_SSTS
                )
            )
        }

        return filteredItems
    }


    class Constants {
        companion object {
            const val AD_FREQUENCY = 5
            const val AD_CST = "saved/main"
            const val AD_SSTS = "saved"
        }
    }
}
