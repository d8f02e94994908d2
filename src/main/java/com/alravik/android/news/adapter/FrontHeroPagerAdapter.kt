/*
 * Builds the pages of a ViewPager hero carousel. Page 0 shows data.content and every later page
 * shows an entry of extraHeroContent. instantiateItem creates a FrontStackedHeroArticle, maps the
 * page's content to a light-theme home view model, wires click and long-click handlers and adds
 * the view to the container. destroyItem removes that view again, and isViewFromObject works
 * because the object returned for each page is the view itself.
 */
package com.alravik.android.news.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.FrontStackedHeroArticle
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.AnalyticsUtility

class FrontHeroPagerAdapter(
    var data: SectionNewsListViewModel.NewsListHeroContentItem,
    var sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
    val analyticsModuleName: String
) :
    PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val context = container.context
        val article = FrontStackedHeroArticle(context)
        article.setBackgroundColor(
            ContextCompat.getColor(
                article.context,
                R.color.standard_background_color
            )
        )
        val isViewed = RealmDb.isViewed(data.content.id)
        // Position 0 is the main hero; later pages show the extra hero content
        var currentContent: Content = data.content
        // getCount is 1 when extraHeroContent is null, so a position above 0 means the list
        // exists; position 2, for example, reads it[1].
        if (position > 0) {
            data.extraHeroContent?.let { currentContent = it[position - 1] }
        }
        val frontContentViewModel = FrontContentViewModel.Mapper.map(
            currentContent,
            currentContent.headline,
            currentContent.promoImage,
            container.context,
            FrontContentViewModel.Theme.THEME_LIGHT,
            FrontContentViewModel.FrontType.HOME
        )

        article.setData(
            frontContentViewModel,
            sectionNewsListClickListener as NewsListFragment.NewsListClickListener,
            isViewed,
            position
        )

        // The handler captures this page's currentContent and position, so each page reports its
        // own item.
        article.setContentClickListener { view ->
            AnalyticsUtility.setOriginatingFrontCardContext(
                currentContent.contentType != Content.ContentType.TEXT, true, false
            )
            var itemPosition = position
            // For a module name containing "premium", onContentClicked gets -1 as the position,
            // while the analytics tap below still uses the real page index.
            if(analyticsModuleName.contains("premium")) {
                itemPosition = -1
            }
            (sectionNewsListClickListener as NewsListFragment.NewsListClickListener)
                .onContentClicked(currentContent, view, itemPosition, data.sectionType)
            // The tap label is the module name plus the 1-based page index, so page 0 of a module
            // named "hero" sends "hero1".
            AnalyticsUtility.gaModuleArticleTap(view.context,analyticsModuleName+(position+1), currentContent)
        }
        article.setOnLongClickListener {
            sectionNewsListClickListener.onLongClicked(currentContent, it, 0)
            // Returning true marks the long press as handled.
            true
        }

        container.addView(article)
        return article
    }


    override fun getCount(): Int {
        // The main hero plus one page per extra item, so two extra items give 3 pages.
        return (data.extraHeroContent?.size ?: 0) + 1
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A key matches only the exact view instance that instantiateItem returned for it.
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
