/*
 * Drives a RecyclerView of search results: it builds a view holder for each numeric view type,
 * binds it to the item at the same position in a SearchViewModel, and logs an analytics impression
 * on every bind. Callers change the data through addContent and setSections, which update the
 * model first and then notify the adapter. setSections reads the section search row's position
 * before the model changes, so removals and changes point at the old row while an insertion uses
 * the new one. Nested holders handle ad rows, the section search results view and a fixed content
 * header.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.SectionSearchResultsView
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.ui.view.model.SearchViewModel
import com.alravik.android.news.utils.AnalyticsUtility

class SearchAdapter(
    context: Context,
    newsListClickListener: NewsListFragment.NewsListClickListener,
    iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
    private val sectionSearchClickListener: SectionSearchResultsView.SectionSearchClickListener) : SimpleNewsListAdapter(context, newsListClickListener) {

    val iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener
    private var impressionIdList: List<String>
    /**
     * Replaces the base model with a SearchViewModel built from the constructor context; every
     * bind, addContent and setSections call goes through this instance.
     */
    override val model: SearchViewModel

    init {
        impressionIdList = ArrayList()
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener
        model = SearchViewModel(context)
    }

    // View types: 1 standard, 2 gloss, 3 ad, 100 section search, 101 content header
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type not listed falls through to a CollapseViewHolder instead of throwing.
        when (viewType) {
            1 -> return SimpleNewsListAdapter.StandardContentViewHolder(parent.getContext(), gridItemHeight)
            2 -> return SimpleNewsListAdapter.GlossContentViewHolder(parent.getContext(), gridItemHeight)
            3 -> return SearchAdViewHolder(parent)
            // Uses the adapter's context, not the parent's, unlike the other branches.
            100 -> return SectionSearchViewHolder(context)
            101 -> return ContentHeaderViewHolder(parent)
            else -> return NewsListAdapter.CollapseViewHolder(parent.getContext())
        }
    }

    /**
     * Binds the view holder to the item in the SearchViewModel and reports its impression.
     *
     * @param holder   view holder created by [onCreateViewHolder] for the item's view type.
     * @param position position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder branch below casts the item again, so the item class at each position must
        // match the view type the model reports for it, or a ClassCastException is thrown.
        val item = model.newsListItems[position] as NewsListViewModel.NewsListItem
        // There is no else branch, so a CollapseViewHolder is never bound, although its item is
        // still reported to analytics below.
        when (holder) {
            is StandardContentViewHolder ->
                holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, iconStatusUpdateRegistrationListener)
            is GlossContentViewHolder ->
                holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, iconStatusUpdateRegistrationListener)
            is SearchAdViewHolder ->
                holder.bind(item as NewsListViewModel.NewsListAdItem, this, position)
            is SectionSearchViewHolder ->
                holder.bind(item as SearchViewModel.SectionSearchNewsListItem, sectionSearchClickListener)
            is ContentHeaderViewHolder ->
                holder.bind()
        }
        // Runs on every bind, including rebinds while scrolling, so one item can be reported more
        // than once.
        AnalyticsUtility.gaARModuleImpression(holder.itemView.context, item)
    }

    /**
     * Adds new content in the NewsListItems.
     *
     * @param contents content that is to be added to NewsListItems.
     */
    fun addContent(contents: List<Content>) {
        model.addContent(contents)
        // Refreshes the whole list, because model.addContent does not report which positions it
        // touched.
        notifyDataSetChanged()
    }

    /**
     * Called when the sections are loaded.
     */
    fun setSections(sections: List<NavModule>) {
        // Read before the model changes because removal and change must target the old row; for
        // example, if the row sat at 3 and is removed, notifyItemRemoved(3) is sent, while an
        // insertion reads the position again afterwards.
        val position = model.sectionSearchPosition
        // Result: 0 removed, 1 changed, 2 inserted
        when (model.setSections(sections)) {
            2 -> notifyItemInserted(model.sectionSearchPosition)
            1 -> notifyItemChanged(position)
            0 -> notifyItemRemoved(position)
        }
    }

    /**
     * View holder for ads in the search results
     */
    class SearchAdViewHolder constructor(parent: ViewGroup) : SimpleNewsListAdapter.AdViewHolder(parent) {
        /**
         * Creates the ad module from the item's ad count and targeting values, with "Search" as
         * the log label and the listeners inherited from AdViewHolder.
         */
        override fun getNewAdModule(data: NewsListViewModel.NewsListAdItem): FrontAdModule {
            return FrontAdModule(itemView.context, data.adCount, data.cst,
                    data.ssts, logString = "Search", paramountAdRequestListener = paramountAdRequestListener,
                    adInteractionListener = adInteractionListener)
        }
        override val hideAdDialogString: String
            get() = "Search"
    }

    /**
     * SectionSearchResultsView Holder class
     */
    class SectionSearchViewHolder constructor(contetx: Context) : RecyclerView.ViewHolder(SectionSearchResultsView(contetx)) {

        /**
         * The cast holds because the constructor passes a SectionSearchResultsView as the item
         * view.
         */
        private val sectionSearchResultsView = itemView as SectionSearchResultsView
        /**
         * Passes the section data and the click listener to the [SectionSearchResultsView].
         *
         * @param data Search View Holder data object that is used by the [SectionSearchResultsView].
         */
        fun bind(data: SearchViewModel.SectionSearchNewsListItem, sectionSearchClickListener: SectionSearchResultsView.SectionSearchClickListener) {
            // The data is set before the listener, so clicks on the refreshed sections go to the
            // listener passed in the latest bind.
            sectionSearchResultsView.setData(data.sections)
            sectionSearchResultsView.setSectionSearchClickListener(sectionSearchClickListener)
        }
    }

    class ContentHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_results_headline, parent, false)) {

        val textView = itemView.findViewById<View>(R.id.headline) as TextView

        fun bind() {
            // Always shows the same content label string; the header reads no item data.
            textView.text = itemView.context.resources.getString(R.string.content_label)
        }
    }
}
