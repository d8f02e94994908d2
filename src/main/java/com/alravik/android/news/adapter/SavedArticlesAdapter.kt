/*
 * Lists saved articles in a RecyclerView and picks a row type for each item: a light standard row,
 * a dark gloss row, an ad row or a collapse row. Content rows share one set of marked ids with the
 * adapter. Tapping save flips an id in that set and the row's saved look, and every bind reads the
 * set, so a recycled row keeps the toggled appearance. updateRemovedContentList later drops the
 * marks for ids still found in SavedContent, so only ids that are really gone stay marked.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.entities.SavedContent
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.SavedArticle
import com.alravik.android.news.ui.view.SavedGlossArticle
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.ui.view.model.SavedArticlesViewModel
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.Utils

/**
 * The model is built from the given content list, and gridItemHeight, inherited from
 * SimpleNewsListAdapter, sets the height of every content row.
 */
class SavedArticlesAdapter(context: Context, content: List<Content>, newsListClickListener: NewsListFragment.NewsListClickListener) :
        SimpleNewsListAdapter(context, newsListClickListener) {
    override val model: SavedArticlesViewModel = SavedArticlesViewModel(context, content)
    /**
     * Ids the user has toggled off on this screen. The same instance is handed to every content
     * holder on each bind, so clicks and later binds all see the same marks.
     */
    private val markedForDeletion: HashSet<String>

    init {
        this.markedForDeletion = HashSet()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than 1, 2 or 3 falls back to a collapse row.
        return when (viewType) {
            1 -> {
                SavedStandardContentViewHolder(parent.context, gridItemHeight)
            }
            2 -> {
                SavedGlossContentViewHolder(parent.context, gridItemHeight)
            }
            3 -> {
                SavedAdViewHolder(parent)
            }
            else -> NewsListAdapter.CollapseViewHolder(parent.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each item is cast to the type its holder expects, so the model must supply content items
        // for types 1 and 2 and ad items for type 3. Collapse rows are left unbound.
        val item = model.newsListItems[position]
        if (holder is SavedStandardContentViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, markedForDeletion)
        } else if (holder is SavedGlossContentViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, markedForDeletion)
        } else if (holder is SavedAdViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListAdItem, this, position)
        }
    }

    /**
     * Clears the deletion mark of every item that is still present in the saved content.
     */
    fun updateRemovedContentList() {
        // Ids are gathered first and removed after the loop, because removing from
        // markedForDeletion while iterating over it would throw ConcurrentModificationException.
        // For example, with marks {a, b} and only a still saved, the set ends as {b}.
        val removeList = HashSet<String>()
        for (id in markedForDeletion) {
            if (SavedContent.containsKey(id)) {
                removeList.add(id)
            }
        }
        markedForDeletion.removeAll(removeList)
    }

    /**
     * Standard row: wraps a SavedArticle view sized to the grid item height and bound in the light
     * theme.
     */
    class SavedStandardContentViewHolder(context: Context, savedArticleHeight: Int) : RecyclerView.ViewHolder(SavedArticle(context)) {

        private val savedArticleView: SavedArticle
        private val time2: TextView

        init {
            savedArticleView = itemView as SavedArticle

            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, savedArticleHeight)
            savedArticleView.setLayoutParams(layoutParams)
            savedArticleView.setBackgroundColor(ContextCompat.getColor(context, R.color.standard_background_color))
            time2 = itemView.findViewById<View>(R.id.time2) as TextView
        }

        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener, markedForDeletion: MutableSet<String>) {
            val model = FrontContentViewModel.Mapper.map(data.content, null, null,
                    itemView.context, FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.SAVED_CONTENT)
            // Unlike the gloss row, this row passes RealmDb's viewed flag, so articles already
            // opened can be drawn differently.
            savedArticleView.setData(model, null, RealmDb.isViewed(data.content.id))
            // The timestamp is set after setData, so it reaches the screen only through time2.
            // When it is null, time2 keeps whatever text an earlier bind left on this recycled
            // view.
            model.time = Utils.getSavedStoriesTimestamp(data.content.dateModified)
            if (model.time != null) {
                time2.text = model.time
            }

            savedArticleView.setContentClickListener { view ->
                if (!itemView.context.resources.getBoolean(R.bool.isTablet)) {
                    AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT, false, false)
                }
                // adapterPosition is read when the click happens, not at bind time, so it follows
                // later moves of the row.
                newsListClickListener.onContentClicked(data.content, view, adapterPosition)
            }
            savedArticleView.setShareClickListener { view -> newsListClickListener.onShareClicked(data.content, view) }
            // The listener is told first, then the view flips its look and the id is toggled. For
            // example, with id x unmarked, one tap adds x and shows it as unsaved, and a second
            // tap removes x again.
            savedArticleView.setSaveClickListener { v ->
                newsListClickListener.onSaveClicked(data.content, v)
                savedArticleView.toggleSavedState(data.content.id)
                if (markedForDeletion.contains(data.content.id)) {
                    markedForDeletion.remove(data.content.id)
                } else {
                    markedForDeletion.add(data.content.id)
                }
            }
            // The row looks saved unless its id is marked, so a rebind restores any toggle made
            // before the view was recycled.
            savedArticleView.setSavedStateAppearance(!markedForDeletion.contains(data.content.id))
        }
    }

    /**
     * Gloss row: like the standard row but in the dark theme, with all binding deferred to a
     * posted block.
     */
    class SavedGlossContentViewHolder(context: Context, savedArticleHeight: Int) : RecyclerView.ViewHolder(SavedGlossArticle(context)) {

        private val savedArticleView: SavedGlossArticle
        private val time2: TextView

        init {
            savedArticleView = itemView as SavedGlossArticle

            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, savedArticleHeight)
            savedArticleView.setLayoutParams(layoutParams)
            savedArticleView.setBackgroundColor(ContextCompat.getColor(context, R.color.standard_background_color))

            time2 = itemView.findViewById<View>(R.id.time2) as TextView
        }

        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener, markedForDeletion: MutableSet<String>) {
            savedArticleView.setVisibility(View.INVISIBLE) //hidden until the data is bound after a short delay
            // Nothing cancels an earlier posted block, so a quick rebind of this holder queues
            // another block that runs after the first.
            savedArticleView.postDelayed({
                val model = FrontContentViewModel.Mapper.map(data.content, null, null,
                        itemView.context, FrontContentViewModel.Theme.THEME_DARK, FrontContentViewModel.FrontType.SAVED_CONTENT)
                // Unlike the standard row, the viewed flag is not applied here.
                savedArticleView.setData(model, null)
                model.time = Utils.getSavedStoriesTimestamp(data.content.dateModified)
                if (model.time != null) {
                    time2.text = model.time
                }

                savedArticleView.setContentClickListener { view ->
                    if (!itemView.context.resources.getBoolean(R.bool.isTablet)) {
                        // Here the second flag is true, whereas the standard row passes false.
                        AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT, true, false)
                    }
                    newsListClickListener.onContentClicked(data.content, view, adapterPosition)
                }
                savedArticleView.setShareClickListener { view -> newsListClickListener.onShareClicked(data.content, view) }
                savedArticleView.setSaveClickListener { v ->
                    newsListClickListener.onSaveClicked(data.content, v)
                    savedArticleView.toggleSavedState(data.content.id)
                    if (markedForDeletion.contains(data.content.id)) {
                        markedForDeletion.remove(data.content.id)
                    } else {
                        markedForDeletion.add(data.content.id)
                    }
                }
                savedArticleView.setSavedStateAppearance(!markedForDeletion.contains(data.content.id))
                // The row only becomes visible once its data, listeners and saved look have all
                // been applied.
                savedArticleView.setVisibility(View.VISIBLE)
            }, 8)
        }
    }

    /**
     * Ad row that builds its module under the SavedArticles name and reuses the base holder's
     * request and interaction listeners.
     */
    class SavedAdViewHolder(parent: ViewGroup) : SimpleNewsListAdapter.AdViewHolder(parent) {


        override fun getNewAdModule(data: NewsListViewModel.NewsListAdItem): FrontAdModule {
            return FrontAdModule(itemView.context, data.adCount, data.cst, data.ssts, null, "SavedArticles", null, paramountAdRequestListener, adInteractionListener)
        }

        override val hideAdDialogString: String
            get() = "savedArticles"
    }

}
