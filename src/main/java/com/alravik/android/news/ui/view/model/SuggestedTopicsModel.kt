/*
 * Builds a fixed list of topic rows at construction: an optional top divider, then the trending
 * topics, then the recommended ones. Each group gets a header when headers are enabled and the
 * group is non-empty. Both groups use the SUGGESTED view type, so lookups by type cannot tell them
 * apart. updateTrendingTopicContent attaches loaded content to a row in place and returns its
 * index for a refresh.
 */
package com.alravik.android.news.ui.view.model

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.entities.topics.SuggestedTopic

class SuggestedTopicsModel(suggestedTopics: List<SuggestedTopic>?,
                           trendingTopics: List<SuggestedTopic>?,
                           val headersEnabled: Boolean = true,
                           val topDividerEnabled: Boolean = false) {

    /**
     * Built once from the constructor arguments; headersEnabled and topDividerEnabled are already
     * set when this initializer runs.
     */
    var items: List<ModelItem> = assembleItems(suggestedTopics, trendingTopics)

    class ViewTypes {
        companion object {
            const val HEADER = 0
            const val SUGGESTED = 1
            const val DIVIDER = 3
        }
    }

    open class ModelItem(val viewType: Int)

    class HeaderItem(val text: String) : ModelItem(ViewTypes.HEADER)

    class SuggestedTopicItem(
            val topic: SuggestedTopic,
            val hat: String? = null,
            var content: Content? = null
            ) : ModelItem(ViewTypes.SUGGESTED)

    /**
     * For example, with the divider on, two trending topics and one suggested topic give DIVIDER,
     * HEADER, T, T, HEADER, S at indexes 0 to 5. A null or empty group adds no header.
     */
    private fun assembleItems(suggestedTopics: List<SuggestedTopic>?, trendingTopics: List<SuggestedTopic>?): List<ModelItem> {
        val items = mutableListOf<ModelItem>()

        if (topDividerEnabled) {
            items.add(ModelItem(ViewTypes.DIVIDER))
        }

        if (trendingTopics != null) {
            if (headersEnabled && !trendingTopics.isEmpty()) {
                items.add(HeaderItem("TRENDING"))
            }
            for (topic in trendingTopics) {
                // Only trending rows carry the topic's hat.
                items.add(SuggestedTopicItem(topic, topic.hat))
            }
        }

        if (suggestedTopics != null) {
            if (headersEnabled && !suggestedTopics.isEmpty()) {
                items.add(HeaderItem("RECOMMENDED"))
            }
            for (topic in suggestedTopics) {
                items.add(SuggestedTopicItem(topic))
            }
        }

        return items
    }

    /**
     * This covers both groups, so in the example above it returns 5.
     */
    fun getLastSuggestedTopicPosition(): Int {
        return getLastPositionOfViewType(ViewTypes.SUGGESTED)
    }

    private fun getLastPositionOfViewType(viewType: Int): Int {
        var i = items.size - 1
        if (i >= 0) {
            do {
                if (items[i].viewType == viewType) {
                    return i
                }
            } while (--i >= 0)
        }
        return -1
    }

    fun updateTrendingTopicContent(content: Content, topicId: String): Int {
        val total = items.size
        if (total > 0) {
            var i = 0
            do {
                val item = items[i]
                if (item is SuggestedTopicItem) {
                    // Matches the first topic row of either group with this id, and changes that
                    // row in place rather than replacing it.
                    if (item.topic.id == topicId) {
                        item.content = content
                        return i
                    }
                }
            } while (++i < total)
        }
        return -1
    }
}
