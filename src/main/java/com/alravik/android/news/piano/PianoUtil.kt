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
 * Places the Piano composer modules that the app config asks for in fronts and articles. A bound
 * module stays empty and no Piano experience is run: with Piano as the paywall type, the app's own
 * paywall cuts off what the reader has no access to.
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

    /** Leaves a front's composer module empty. */
    @JvmStatic
    fun bindInlineModuleFront(activity: Activity) {
    }

    /** Leaves an article's composer module empty. */
    @JvmStatic
    fun bindInlineModuleArticle(activity: Activity) {
    }

    /** A section front was shown; nothing is run for it. */
    @JvmStatic
    fun onSectionFrontView(activity: Activity, navModule: NavModule, deepLink: String?) {
    }

    /**
     * An article was shown. With Piano on and as the paywall type the app runs no meter, so its meter
     * message and spacer are hidden; otherwise the app's meter views are left as they are.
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
