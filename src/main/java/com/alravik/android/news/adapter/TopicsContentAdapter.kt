/*
 * Adapts the simple news list to topic fronts by swapping in a TopicsContentViewModel and
 * topic-specific holders for standard stories, gloss stories and ads. The model owns the row list.
 * onCreateViewHolder maps its view types to holders, and onBindViewHolder casts each row to the
 * item type that holder expects. The showTopicsHat flag is handed to every story row at bind time.
 * addContent appends more stories and tells the RecyclerView exactly which rows were inserted.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.ui.view.model.TopicsContentViewModel

class TopicsContentAdapter(context: Context,
                                content: List<Content>,
                                newsListClickListener: NewsListFragment.NewsListClickListener,
                                var iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                                adsDisabled: Boolean = false,
                                private val showTopicsHat: Boolean = false) :
        SimpleNewsListAdapter(context, newsListClickListener) {

    /**
     * Replaces the base class's model with one built from this content list and the ads flag.
     */
    override val model: TopicsContentViewModel =
        TopicsContentViewModel(context, content, adsDisabled)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types: 1 is a standard story, 2 a gloss story and 3 an ad. Anything else becomes a
        // collapsed placeholder.
        return when (viewType) {
            1 -> TopicsStandardContentViewHolder(parent.context, gridItemHeight)
            2 -> TopicGlossContentViewHolder(parent.context, gridItemHeight)
            3 -> TopicsAdViewHolder(parent)
            else -> NewsListAdapter.CollapseViewHolder(context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = model.newsListItems[position]

        // Story rows get the hat flag along with the click and icon listeners. Ad rows get this
        // adapter and their own position instead. Collapse holders are not bound.
        when (holder) {
            is TopicsStandardContentViewHolder ->
                holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, iconStatusUpdateRegistrationListener, showTopicsHat)
            is TopicGlossContentViewHolder ->
                holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, iconStatusUpdateRegistrationListener, showTopicsHat)
            is TopicsAdViewHolder ->
                holder.bind(item as NewsListViewModel.NewsListAdItem, this, position)
        }
    }

    fun addContent(contents: List<Content>) {
        // itemCount is read before and after the model update, so the announced range is whatever
        // the count grew by. Example: growing from 20 to 27 rows announces 7 rows starting at 20,
        // including any rows the model adds besides the stories themselves.
        val startPos = itemCount
        model.addContent(contents)
        notifyItemRangeInserted(startPos, itemCount - startPos)
    }

    class TopicsStandardContentViewHolder(context: Context, viewHeight: Int) :
            StandardContentViewHolder(context, viewHeight) {
        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener,
                 iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                 showTopicHats: Boolean) {
            // The hat flag is set before the base bind, so it is already in place when the base
            // class fills the view.
            frontArticleView.setUseTopicHat(showTopicHats)
            super.bind(data, newsListClickListener, iconStatusUpdateRegistrationListener)
        }
    }

    class TopicGlossContentViewHolder(context: Context, viewHeight: Int) :
            GlossContentViewHolder(context, viewHeight) {
        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener,
                 iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
                 showTopicHats: Boolean) {
            frontGlossArticleView.setUseTopicHat(showTopicHats)
            super.bind(data, newsListClickListener, iconStatusUpdateRegistrationListener)
        }
    }

    class TopicsAdViewHolder(parent: ViewGroup) : AdViewHolder(parent) {
        override val hideAdDialogString = "relatedTopicsFront"
        /**
         * Builds this row's ad module from the item's adCount, cst and ssts, labelled "Topics" and
         * wired to the holder's request and interaction listeners.
         */
        override fun getNewAdModule(data: NewsListViewModel.NewsListAdItem) =
            FrontAdModule(itemView.context, data.adCount, data.cst, data.ssts, null,
                "Topics", null, paramountAdRequestListener,
                adInteractionListener)
    }
}
