package com.alravik.android.news.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.adapter.NewsListAdapter
import com.alravik.android.news.adapter.SimpleNewsListAdapter
import com.alravik.android.news.ui.activity.ActivityPromo
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.view.Front.VerticalSpaceItemDecoration

/**
 * A plain list of content outside the fronts (saved articles, topics, search results): a grid of
 * simple rows, where a tapped story opens on its own, not inside a front's pager.
 */
abstract class SimpleNewsListFragment : NewsListFragment() {

    /** Name the list reports to analytics and hands on to the screens it opens. */
    abstract val analyticsFrontName: String

    abstract override val frontAdapter: SimpleNewsListAdapter?

    /** A new manager each time: one manager can serve only one RecyclerView. */
    val layoutManager: RecyclerView.LayoutManager
        get() = GridLayoutManager(context, resources.getInteger(R.integer.numberOfFrontCols))

    val decorator: RecyclerView.ItemDecoration
        get() = VerticalSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.card_spacing))

    open inner class SimpleNewsListClickListener : NewsListClickListener() {

        override fun launchArticle(article: Article, sectionType: SectionType?) {
            context?.let {
                it.startActivity(ActivityStandaloneNews.getFrontClickLaunchIntent(
                    it, article.id, article.siteCode, analyticsFrontName, cstOriginatingSection))
            }
        }

        override fun launchPromo(promo: Article, sectionType: SectionType?) {
            context?.let {
                it.startActivity(ActivityPromo.getPromoArticleIntent(it, promo, analyticsFrontName))
            }
        }

        override fun launchGallery(gallery: AssetGallery, position: Int, sectionType: SectionType?) {
            launchGallery(gallery)
        }
    }
}
