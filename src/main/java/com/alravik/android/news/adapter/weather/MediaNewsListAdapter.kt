/*
 * Supplies a RecyclerView with media front cards built from a MediaNewsListViewModel: hero gloss
 * cards, non-hero gloss cards, and a footer that opens a separate app. onCreateViewHolder picks
 * the holder from the view type. onBindViewHolder reads the item at the same position from the
 * model and hands it to a gloss holder. The gloss holder maps the item into a FrontGlossArticle
 * and routes its clicks back to the shared NewsListClickListener. Footer and fallback holders
 * receive no per-position data here.
 */
package com.alravik.android.news.adapter.weather

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.adapter.NewsListAdapter
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.FrontGlossArticle
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.model.MediaNewsListViewModel
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.utils.AnalyticsUtility

class MediaNewsListAdapter(context: Context,
                           contents: List<Content>,
                           frontHeadlines: Map<String, String>?,
                           newsListClickListener: NewsListFragment.NewsListClickListener,
                           var iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) : NewsListAdapter(context) {
    override var newsListClickListener: NewsListFragment.NewsListClickListener = newsListClickListener
    private val vrStoriesPackageName = "com.alravik.vrstories"
    /**
     * Built once from the constructor's contents and headlines; its newsListItems list is indexed
     * by the same adapter positions that onBindViewHolder receives.
     */
    override val model: MediaNewsListViewModel = MediaNewsListViewModel(context, contents, frontHeadlines)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            GLOSS_TYPE ->return GlossContentViewHolder(parent,true)
            GLOSS_COLLAPSE -> return GlossContentViewHolder(parent,false)
            FOOTER_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.special_front_footer, parent, false)
                return FooterViewHolder(view)
            }
        }
        // Any view type other than the three companion constants falls through to a collapse
        // holder.
        return CollapseViewHolder(parent.context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Looked up for every holder, though only gloss holders use it.
        val newsListItem = model.newsListItems[position]

        if (holder is GlossContentViewHolder) {
            // The cast assumes a gloss view type is only reported for NewsListContentItem entries;
            // any other item type at that position would throw ClassCastException.
            holder.bind(newsListItem as NewsListViewModel.NewsListContentItem, newsListClickListener, iconStatusUpdateRegistrationListener)
        }


    }

    /**
     * Inner rather than nested so the click handler can read the adapter's package name field.
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener({ view ->
                //Try to launch VR stories app, otherwise open its store page
                var launchIntent: Intent? = view.context.packageManager.getLaunchIntentForPackage(vrStoriesPackageName)
                // A null launch intent means the package manager found no launchable activity for
                // that package, so the store listing is opened instead.
                if (launchIntent == null) {
                    launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+vrStoriesPackageName))
                }
                // If no app handles the market URI either, startActivity throws
                // ActivityNotFoundException, and the click does nothing.
                try {
                    view.context.startActivity(launchIntent)
                } catch (e: ActivityNotFoundException) {
                }

            })
        }
    }

    /**
     * The card view is created in code from the parent's context rather than inflated, and its
     * style and card type are fixed once here from resources and orientation.
     */
    class GlossContentViewHolder(parent: ViewGroup, isHero: Boolean) : RecyclerView.ViewHolder(FrontGlossArticle(parent.context)) {
        private val frontGlossArticle: FrontGlossArticle
        val isTablet: Boolean

        init {
            frontGlossArticle = itemView as FrontGlossArticle
            // Read from a boolean resource, so it follows the device's resource qualifiers; bind
            // reuses it to pick the theme.
            isTablet = itemView.getResources().getBoolean(R.bool.isTablet)

            val isLandscape = itemView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE

            frontGlossArticle.setStyle(if (isTablet) 1 else 0)

            // Example: a hero in landscape gets -3, a hero in portrait gets -1, and every non-hero
            // card gets -2 regardless of orientation.
            val cardType = if (isLandscape && isHero)
                -3
            else if (isHero)
                -1
            else
                -2
            frontGlossArticle.setCardType(cardType)
            if (isHero) {
                frontGlossArticle.setPaddingForToolbar()
            }
        }

        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) {
            // Tablets get the dark theme and phones the light theme, matching the style chosen in
            // init.
            val frontData = FrontContentViewModel.Mapper.map(
                data.content,
                data.frontHeadline,
                data.promoImage,
                itemView.context,
                if (isTablet) FrontContentViewModel.Theme.THEME_DARK else FrontContentViewModel.Theme.THEME_LIGHT,
                FrontContentViewModel.FrontType.MEDIA

            )
            frontGlossArticle.setData(frontData, iconStatusUpdateRegistrationListener)
            //set left margin for the time and aux container
            if (frontGlossArticle.findViewById<View>(R.id.time_and_aux_container) != null) {
                // The cast requires the container's parent to be a RelativeLayout. The 14dp margin
                // is scaled by screen density, so 14 × 2.0 gives 28 px, and toInt drops any
                // fraction; the top, right and bottom margins are set to 0.
                val params = frontGlossArticle.findViewById<View>(R.id.time_and_aux_container).layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, frontGlossArticle.context.resources.displayMetrics)
                        .toInt(), 0, 0, 0
                )
                // Reassigning layoutParams makes the view request a new layout with the changed
                // margin.
                frontGlossArticle.findViewById<View>(R.id.time_and_aux_container).layoutParams = params
            }

            // Listeners are replaced on every bind, so a recycled holder never reports the
            // previous item's content.
            frontGlossArticle.setContentClickListener { view ->
                AnalyticsUtility.setOriginatingFrontCardContext(true, true, false)
                // adapterPosition is read when the click happens, not at bind time, and is
                // RecyclerView.NO_POSITION (-1) if the holder no longer has an adapter position.
                newsListClickListener.onContentClicked(data.content, view,adapterPosition)

            }
            frontGlossArticle.setSaveClickListener { view -> newsListClickListener.onSaveClicked(data.content, view) }
            frontGlossArticle.setShareClickListener { view -> newsListClickListener.onShareClicked(data.content, view) }
        }
    }

    companion object {
        /**
         * View type values that onCreateViewHolder maps to holders.
         */
        private val GLOSS_TYPE = 0
        private val GLOSS_COLLAPSE = 1
        private val FOOTER_TYPE = 2
    }
}
