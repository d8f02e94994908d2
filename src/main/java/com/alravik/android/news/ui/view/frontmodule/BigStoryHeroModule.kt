/*
 * Wraps a FrontBigStoryHeroArticle as a front-page content module. The view is built once during
 * construction and rebuilt on every update call. Each build maps the content, headline and promo
 * image into a light-theme home view model with a 16_9 ratio. It then routes share, content,
 * long-press and save actions to the optional NewsListClickListener, and each action is skipped
 * when that listener is null. getView returns the cached view and builds one only if none exists.
 */
package com.alravik.android.news.ui.view.frontmodule

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.news.R
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.Front
import com.alravik.android.news.ui.view.FrontBigStoryHeroArticle
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.AnalyticsUtility

class BigStoryHeroModule(
    context: Context,
    val content: Content?,
    private val frontHeadline: String?,
    private val promoImage: Image?,
    private val iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener,
    newsListClickListener: NewsListFragment.NewsListClickListener?
) : Front.FrontModule(newsListClickListener) {

    /**
     * Holds the most recently built article view; each initView call replaces it with a fresh
     * instance.
     */
    private var view: View? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val bigStoryHeroArticleView = FrontBigStoryHeroArticle(context)
        val viewModel = FrontContentViewModel.Mapper.map(
            content, frontHeadline, promoImage, context,
            FrontContentViewModel.Theme.THEME_LIGHT,
            FrontContentViewModel.FrontType.HOME,
            "16_9"
        )
        // Keeps a single image source: when the mapper produced a URL, the image object is
        // cleared.
        if (viewModel.imageUrl != null) viewModel.image = null

        if (content != null && RealmDb.identifyViewedContentEnabled) {
            RealmDb.isViewed(content.getId())
        }
        bigStoryHeroArticleView.setBackgroundColor(ContextCompat.getColor(context, R.color.bigstory_background_color))
        bigStoryHeroArticleView.setData(viewModel, iconStatusUpdateRegistrationListener, false)

        bigStoryHeroArticleView.setShareClickListener { clickedView ->
            newsListClickListener?.onShareClicked(content, clickedView)
        }
        // Content taps need both a listener and non-null content. Video and playlist items are
        // also reported to analytics with the module position before the click is forwarded.
        bigStoryHeroArticleView.setContentClickListener { clickedView ->
            newsListClickListener?.let { clickListener ->
                content?.let { content ->
                    if (content is Video || content is VideoPlaylist) {
                        AnalyticsUtility.trackBigStoryArticle(context, position)
                    }
                    clickListener.onContentClicked(content, clickedView, position, sectionType)
                }
            }
        }
        // Returning true consumes the long press even when there is no listener, so no ordinary
        // click follows it.
        bigStoryHeroArticleView.setOnLongClickListener { clickedView ->
            newsListClickListener?.let {
                it.onLongClicked(content, clickedView, position)
            }
            true
        }
        // Unlike share, which forwards content even when it is null, save is only forwarded for
        // non-null content.
        bigStoryHeroArticleView.setSaveClickListener { clickedView ->
            newsListClickListener?. let {
                content?.let { content ->
                    it.onSaveClicked(content, clickedView)
                }
            }
        }
        this.view = bigStoryHeroArticleView
    }

    override fun getType(): Type {
        return Type.CONTENT
    }

    /**
     * Fallback build that uses the container's context, since the constructor's context is not
     * stored.
     */
    override fun getView(container: ViewGroup): View {
        if (view == null) {
            initView(container.context)
        }
        return view!!
    }

    /**
     * Discards the current view and builds a new one from the same constructor values, so the view
     * model and all listeners are recreated.
     */
    public override fun update(context: Context) {
        initView(context)
    }
}
