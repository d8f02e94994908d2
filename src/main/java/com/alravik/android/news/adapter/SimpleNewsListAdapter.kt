/*
 * Base adapter for a news list whose rows are article cards, in either a light standard style or a
 * dark gloss style, and inline ad slots. Content view holders map each item into a
 * FrontContentViewModel, colour the row by its big-story flag and send content, save and share
 * clicks to the fragment's NewsListClickListener. Ad view holders keep one FrontAdModule per
 * adCount, cached in the adapter's frontAdModules. Ad callbacks either write the paramount flag
 * back into the model's item list and refresh, or remove the ad row when it collapses. Subclasses
 * supply the model and may override the ad module factory and the hide-ad dialog text.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.AdUtility
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.content.news.articles.entities.VrVideo
import com.alravik.android.news.R
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.FrontArticle
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.FrontGlossArticle
import com.alravik.android.news.ui.view.HideAdDialogView
import com.alravik.android.news.ui.view.SavedArticleIcon
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.ui.view.model.SimpleNewsListViewModel
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.AnalyticsUtility

abstract class SimpleNewsListAdapter(context: Context,
                                     override var newsListClickListener: NewsListFragment.NewsListClickListener)
    : NewsListAdapter(context) {

    abstract override val model: SimpleNewsListViewModel
    /**
     * On tablets rows get a fixed pixel height, the dimension resource truncated to Int. On phones
     * the value is WRAP_CONTENT (-2), so rows size to their content.
     */
    val gridItemHeight: Int = if (context.resources.getBoolean(R.bool.isTablet))
        context.resources.getDimension(R.dimen.simple_news_list_module_height).toInt()
    else ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Turns the ad's adCount into its current list index, then sets isParamount on the item there.
     * It does not notify, so each caller decides whether to refresh. The item at that index must
     * be a NewsListItem, or the cast throws ClassCastException.
     */
    private fun updateParamountMode(paramount: Boolean, adCount: Int) {
        val position = model.getPositionFromAdCount(adCount)
        (model.newsListItems[position] as NewsListViewModel.NewsListItem).isParamount = paramount
    }

    /**
     * The row view is a FrontArticle built in code. Its height is fixed once at construction, so
     * every item later bound into this recycled holder keeps that size.
     */
    open class StandardContentViewHolder(context: Context, viewHeight: Int) : RecyclerView.ViewHolder(FrontArticle(context)) {

        protected val frontArticleView: FrontArticle

        /**
         * Tablets ask the mapper for the "4_3" crop and other devices for "1_1". The choice is
         * made again at each bind from the current resources.
         */
        private fun getCropToUse(context: Context): String {
            return if (context.resources.getBoolean(R.bool.isTablet)) "4_3" else "1_1"
        }

        init {
            frontArticleView = itemView as FrontArticle
            frontArticleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight)
            // Done only at construction, so chatter stays hidden for every item this holder ever
            // shows.
            frontArticleView.hideChatter()
        }

        fun bind(data: NewsListViewModel.NewsListContentItem,
                 newsListClickListener: NewsListFragment.NewsListClickListener,
                 iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) {

            // The light theme and the TOPIC front type are fixed here. Only the crop depends on
            // the device.
            val articleItemViewModel = FrontContentViewModel.Mapper.map(data.content, data.frontHeadline,
                    data.promoImage, itemView.context, FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.TOPIC, getCropToUse(itemView.context))

            // The viewed state is read from RealmDb on every bind, so a rebound row shows the
            // latest state.
            val isViewed = RealmDb.isViewed(data.content.id)
            frontArticleView.setData(articleItemViewModel, iconStatusUpdateRegistrationListener, isViewed)

            // Both branches set a colour because a recycled view would otherwise keep the previous
            // item's background.
            if (data.isBigStoryArticle) {
                frontArticleView.setBackgroundColor(ContextCompat.getColor(frontArticleView.context, R.color.bigstory_background_color))
            } else {
                frontArticleView.setBackgroundColor(ContextCompat.getColor(frontArticleView.context, R.color.standard_background_color))
            }

            frontArticleView.setContentClickListener(View.OnClickListener {
                // If the device isn't tablet we set analytics states to capture originating location
                // Note: Tablet we don't account for this.
                val isGalleryVideo = data.content.contentType != Content.ContentType.TEXT
                if (!itemView.context.resources.getBoolean(R.bool.isTablet)) {
                    AnalyticsUtility.setOriginatingFrontCardContext(isGalleryVideo, false, false)
                }
                // adapterPosition is read when the click happens, not when the row is bound, so it
                // reflects later inserts and removals. It is -1 (NO_POSITION) while the holder is
                // being removed.
                newsListClickListener.onContentClicked(data.content, this.itemView, adapterPosition)
            })

            // The listener is notified first and the icon is redrawn after. This assumes the click
            // source is a SavedArticleIcon; any other view fails the cast.
            frontArticleView.setSaveClickListener(View.OnClickListener {
                newsListClickListener.onSaveClicked(data.content, it)
                (it as SavedArticleIcon).updateImage()
            })

            frontArticleView.setShareClickListener(View.OnClickListener {
                newsListClickListener.onShareClicked(data.content, it)
            })
        }
    }

    /**
     * Differs from StandardContentViewHolder in four ways: it uses the dark theme, passes no crop
     * argument, passes no viewed flag, and neither hides chatter nor sets analytics on click.
     */
    open class GlossContentViewHolder(context: Context, viewHeight: Int) : RecyclerView.ViewHolder(FrontGlossArticle(context)) {
        protected val frontGlossArticleView: FrontGlossArticle

        init {
            frontGlossArticleView = itemView as FrontGlossArticle
            frontGlossArticleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight)
        }

        fun bind(data: NewsListViewModel.NewsListContentItem,
                 newsListClickListener: NewsListFragment.NewsListClickListener, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) {

            val articleItemViewModel = FrontContentViewModel.Mapper.map(data.content, data.frontHeadline,
                    data.promoImage, itemView.context, FrontContentViewModel.Theme.THEME_DARK,
                    FrontContentViewModel.FrontType.TOPIC)

            frontGlossArticleView.setData(articleItemViewModel, iconStatusUpdateRegistrationListener)
            if (data.isBigStoryArticle) {
                frontGlossArticleView.setBackgroundColor(ContextCompat.getColor(frontGlossArticleView.context, R.color.bigstory_background_color))
            } else {
                frontGlossArticleView.setBackgroundColor(ContextCompat.getColor(frontGlossArticleView.context, R.color.standard_background_color))
            }

            frontGlossArticleView.setContentClickListener(View.OnClickListener { newsListClickListener.onContentClicked(data.content, this.itemView, adapterPosition) }
            )

            frontGlossArticleView.setSaveClickListener(View.OnClickListener {
                newsListClickListener.onSaveClicked(data.content, it)
                (it as SavedArticleIcon).updateImage()
            })

            frontGlossArticleView.setShareClickListener(View.OnClickListener {
                newsListClickListener.onShareClicked(data.content, it)
            })
        }
    }

    /**
     * Inflates search_results_ad_layout without attaching it to the parent, which RecyclerView
     * requires.
     */
    open class AdViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_results_ad_layout, parent, false)) {

        /**
         * Stays -1 until the first bind. collapseAd ignores callbacks that arrive before that.
         */
        private var pos = -1
        /**
         * Set on bind. The paramount callbacks use it without a check, so they must not fire
         * before bind, or Kotlin throws UninitializedPropertyAccessException.
         */
        protected lateinit var adapter: SimpleNewsListAdapter

        /**
         * Subclasses override this to supply the dialog text. The default is empty.
         */
        open val hideAdDialogString: String
            get() = ""

        fun bind(data: NewsListViewModel.NewsListAdItem, adapter: SimpleNewsListAdapter, position: Int) {
            this.adapter = adapter
            this.pos = position
            // A module is created only the first time an adCount is seen. Later binds of the same
            // slot, even in another recycled holder, reuse the cached module instead of building a
            // new one.
            if (adapter.frontAdModules.get(data.adCount) == null) {
                adapter.frontAdModules.put(data.adCount, getNewAdModule(data))
            }

            val adLayout = itemView.findViewById<View>(R.id.ad_frame) as ViewGroup
            // The cast is to a nullable type, so if no module is cached the ad frame is left
            // unchanged.
            val adModule = adapter.frontAdModules.get(data.adCount) as FrontAdModule?
            adModule?.let {
                // Clears whatever ad view this recycled holder showed for an earlier slot before
                // the current module's view is added.
                adLayout.removeAllViews()
                adLayout.addView(it.getView(adLayout))
            }

            // Paramount ads get their own hide-ad configuration. Every other ad passes the tablet
            // flag and true to configure.
            if (data.isParamount) {
                HideAdDialogView.configureParamount(itemView, hideAdDialogString)
            } else {
                HideAdDialogView.configure(itemView, hideAdDialogString, itemView.context.resources.getBoolean(R.bool.isTablet), true)
            }
        }

        /**
         * Factory hook that subclasses can override. It is only called when the cache has no
         * module for data.adCount.
         */
        open fun getNewAdModule(data: NewsListViewModel.NewsListAdItem): FrontAdModule {
            return FrontAdModule(itemView.context, data.adCount, data.cst, data.ssts)
        }

        val adInteractionListener: AdUtility.AdInteractionListener = object: AdUtility.AdInteractionListener() {
            override fun collapseAd(adCount: Int) {
                if (pos != -1) {
                    // Looks up the ad's current index from its adCount, so rows inserted or
                    // removed above it since binding are accounted for.
                    val index = adapter.model.getPositionFromAdCount(adCount)
                    // The model is changed before notifyItemRemoved, so the adapter's count
                    // already matches when RecyclerView reacts to the removal.
                    adapter.model.newsListItems.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }
        }

        /**
         * The two retrieved callbacks refresh the whole list, so the row is rebound and picks the
         * matching HideAdDialogView configuration. onAdNotRetrieved only clears the flag, and its
         * row keeps its look until the next rebind.
         */
        val paramountAdRequestListener: AdUtility.ParamountAdRequestListener = object : AdUtility.ParamountAdRequestListener {
            override fun onParamountAdRetrieved(adCount: Int) {
                adapter.updateParamountMode(true, adCount)
                adapter.notifyDataSetChanged()
            }

            override fun onNonParamountAdRetrieved(adCount: Int) {
                adapter.updateParamountMode(false, adCount)
                adapter.notifyDataSetChanged()
            }

            override fun onAdNotRetrieved(adCount: Int) {
                adapter.updateParamountMode(false, adCount)
            }
        }
    }

    /**
     * Has one callback per content type, plus save and share. Save receives the clicked view and
     * share receives only the content.
     */
    interface ContentClickListener {

        fun onArticleClicked(article: Article)

        fun onVideoClicked(video: Video)

        fun onVideoPlaylistClicked(playlist: VideoPlaylist)

        fun onGalleryClicked(gallery: AssetGallery)

        fun onVRVideoClicked(vrVideo: VrVideo)

        fun onSaveClicked(content: Content, view: View)

        fun onShareClicked(content: Content)
    }
}
