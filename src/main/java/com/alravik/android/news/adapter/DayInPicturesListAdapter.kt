/*
 * Shows a list of asset galleries in a RecyclerView, reusing NewsListAdapter with a
 * gallery-specific view model. Each gallery row is a FrontGlossArticle card. The card's content,
 * save and share clicks go to the NewsListClickListener, and the icon listener is handed to the
 * card for status updates.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.FrontGlossArticle
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.model.DayGalleryListViewModel
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.utils.AnalyticsUtility

class DayInPicturesListAdapter(context: Context,
                               galleries: List<AssetGallery>,
                               newsListClickListener: NewsListFragment.NewsListClickListener,
                               var iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener)
    : NewsListAdapter(context) {

    /**
     * Builds the list items from the galleries passed in, and binding reads rows by position from
     * its newsListItems.
     */
    override val model = DayGalleryListViewModel(context, galleries)
    override var newsListClickListener = newsListClickListener

    /**
     * View type 0 gets a gallery card; any other type gets the collapse holder from
     * NewsListAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> DayGalleryViewHolder(parent)
            else -> NewsListAdapter.CollapseViewHolder(parent.context)
        }
    }

    /**
     * Only gallery holders are bound, so collapse holders keep the state they were created with.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = model.newsListItems[position]
        if (holder is DayGalleryViewHolder) {
            // The item at a gallery position must be a NewsListContentItem, or the cast throws.
            holder.bind((item as NewsListViewModel.NewsListContentItem), model.isTwoColumns,
                    newsListClickListener, iconStatusUpdateRegistrationListener)
        }
    }

    class DayGalleryViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(FrontGlossArticle(parent.context)) {

        /**
         * itemView is the FrontGlossArticle passed to the super constructor, so this cast matches
         * it.
         */
        private val frontGlossArticle = itemView as FrontGlossArticle

        init {
            frontGlossArticle.setStyle(2)
            frontGlossArticle.setCardType(-2)
        }

        fun bind(
                data: NewsListViewModel.NewsListContentItem,
                isTwoColumn: Boolean,
                newsListClickListener: NewsListFragment.NewsListClickListener,
                iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener
        ) {
            // The content must be an AssetGallery, or a ClassCastException is thrown.
            val content = data.content as AssetGallery
            // Two-column layouts render the card with the dark theme, and a single column uses the
            // light theme.
            val modelType = if (isTwoColumn) FrontContentViewModel.Theme.THEME_DARK else FrontContentViewModel.Theme.THEME_LIGHT
            val model = FrontContentViewModel.Mapper.map(content, null, itemView.context, modelType)
            frontGlossArticle.setData(model, iconStatusUpdateRegistrationListener)
            frontGlossArticle.setContentClickListener {
                // The analytics origin is set before onContentClicked so the click is reported in
                // that context; adapterPosition is read at click time.
                AnalyticsUtility.setOriginatingFrontCardContext(true, true, false)
                newsListClickListener.onContentClicked(content, it, adapterPosition)
            }
            // Save and share pass the same gallery along with the clicked view.
            frontGlossArticle.setSaveClickListener { newsListClickListener.onSaveClicked(content, it) }
            frontGlossArticle.setShareClickListener { newsListClickListener.onShareClicked(content, it) }
        }
    }
}
