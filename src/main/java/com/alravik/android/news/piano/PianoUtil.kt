package com.alravik.android.news.piano

import android.app.Activity
import android.content.Context
import android.view.View
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.piano.entities.InlineTemplateConfig
import com.alravik.android.news.ui.view.model.ArticleViewModel
import com.alravik.android.news.ui.view.model.NewsListViewModel

/**
 * Places the Piano composer modules that the app config asks for in fronts and articles, and
 * reports the page views that Piano experiences are run for. The Piano service itself can't be
 * reached from here: a bound module stays empty and no experience is run.
 */
object PianoUtil {

    /** The article view type whose holder shows a Piano composer module. */
    private const val ARTICLE_PIANO_VIEW_TYPE = 108

    private fun isPianoEnabled(context: Context): Boolean =
        ApplicationConfiguration.getAppConfig(context).pianoConfig?.enabled == true

    private fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)

    /**
     * The index a template's module takes in a list of [size] items, or null when the template is
     * off or its position lies outside the list.
     */
    private fun position(context: Context, template: InlineTemplateConfig?, size: Int): Int? {
        if (template == null || !template.enabled) return null
        val position = template.getPosition(isTablet(context))
        return if (position in 0..size) position else null
    }

    /**
     * Inserts the fronts module into a front's items, as an item of [viewType].
     */
    @JvmStatic
    fun addInlineModuleFronts(context: Context, items: List<NewsListViewModel.NewsListItem>, viewType: Int) {
        if (!isPianoEnabled(context)) return
        val list = items as? MutableList<NewsListViewModel.NewsListItem> ?: return
        if (list.any { it.viewType == viewType }) return
        val template = ApplicationConfiguration.getAppConfig(context).pianoConfig?.fronts
        position(context, template, list.size)?.let { list.add(it, NewsListViewModel.NewsListItem(viewType)) }
    }

    /**
     * Inserts the article module into an article's items.
     */
    @JvmStatic
    fun addInlineModuleArticles(context: Context, items: MutableList<ArticleViewModel.ArticleItem>) {
        if (!isPianoEnabled(context)) return
        if (items.any { it.itemViewType == ARTICLE_PIANO_VIEW_TYPE }) return
        val template = ApplicationConfiguration.getAppConfig(context).pianoConfig?.content
        position(context, template, items.size)?.let { items.add(it, ArticleViewModel.ArticleItem(ARTICLE_PIANO_VIEW_TYPE)) }
    }

    /**
     * Fills a front's composer module: the Piano experience can't be fetched here, so it stays empty.
     */
    @JvmStatic
    fun bindInlineModuleFront(activity: Activity) {
    }

    /**
     * Fills an article's composer module: the Piano experience can't be fetched here, so it stays
     * empty.
     */
    @JvmStatic
    fun bindInlineModuleArticle(activity: Activity) {
    }

    /**
     * A section front was shown. With Piano as the paywall, Piano would run its experience for it;
     * no experience can be run here.
     */
    @JvmStatic
    fun onSectionFrontView(activity: Activity, navModule: NavModule, deepLink: String?) {
    }

    /**
     * An article was shown. With Piano as the paywall the meter is Piano's, so the app's own meter
     * message is hidden; otherwise the app's meter views are left as they are.
     */
    @JvmStatic
    fun onArticleView(activity: Activity, content: Content, meterMessageView: View?, stickySpacer: View?, deepLink: String?) {
        if (!isPianoEnabled(activity)) return
        val fireflyConfig = ApplicationConfiguration.getAppConfig(activity).fireFlyConfig
        if (fireflyConfig?.paywallType == FireflyConfig.PayWallType.PIANO) {
            meterMessageView?.visibility = View.GONE
            stickySpacer?.visibility = View.GONE
        }
    }
}
