/*
 * Abstract base for section front list models, built on NewsListViewModel. Its init reads the
 * section's targeting values and big-story flag from the ContentFeed. When ActivityNavigation has
 * a current module, it also looks up this section's FrontConfig by name among the configs for the
 * device's front column count. It then loads personalized module configs, asking for the count
 * from that config or zero. The nested item classes add row kinds with their own fields, and
 * subclasses supply the position lookups declared abstract here.
 */
package com.alravik.android.news.adapter

import android.content.Context

import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.entities.FrontConfig
import com.alravik.android.news.entities.FrontElementType
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.targeting.Template
import com.alravik.android.news.entities.topics.SuggestedTopic
import com.alravik.android.news.personalization.PersonalizeModuleConfig
import com.alravik.android.news.personalization.getCurrentPersonalizedModules
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.utils.NavModuleContentLoader
import com.alravik.android.news.utils.Utils

abstract class SectionNewsListViewModel(context: Context, contentFeed: ContentFeed, navModule: NavModule, navModuleContentLoader: NavModuleContentLoader) : NewsListViewModel(context) {
    val navModule: NavModule
    val cst: String
    val ssts: Classification
    var isBigStoryHeaderVisible: Boolean = false

    /**
     * Maps each FrontElementType to an Int position; this class only creates it, empty.
     */
    val secondaryFeedPositionsMap = HashMap<FrontElementType, Int>()
    val isBigStoryOn: Boolean
    val frontConfig: FrontConfig?
    val personalizeModuleConfigs: List<PersonalizeModuleConfig>

    init {
        this.navModule = navModule
        this.cst = contentFeed.getSectionCst()
        this.ssts = Utils.getCategory(contentFeed.getSsts())
        this.isBigStoryOn = contentFeed.isBigStoryOn()

        // Stays null when there is no current module, and also when no config is stored under this
        // section's name.
        frontConfig = if (ActivityNavigation.getCurrentModule() != null) {
            val frontConfigs = ApplicationConfiguration.getAppConfig(context)
                    .getFrontConfigsByColumnCount(context.resources.getInteger(R.integer.numberOfFrontCols))
            frontConfigs[navModule.name] as FrontConfig?
        } else null

        // Without a FrontConfig the requested personalized module count is 0.
        personalizeModuleConfigs = getCurrentPersonalizedModules(context, navModule, frontConfig?.getPersonalizedModuleCount() ?: 0)
    }

    /**
     * Linear scan that returns the index of the first ad row whose adCount matches, or -1 if there
     * is none; for example, with items [content, ad(1), content, ad(2)] and adCount 2 it returns
     * 3.
     */
    fun getPositionFromAdCount(adCount: Int): Int {
        val listSize = newsListItems.size
        if (listSize > 0) {
            for (i in 0 until listSize) {
                val newsListItem = newsListItems[i]
                if (newsListItem is SectionNewsListAdItem) {
                    if (newsListItem.adCount == adCount) return i
                }
            }
        }
        return -1
    }

    /**
     * Every field except allowHtmlInteraction may be null; viewed starts false and can be set by
     * callers.
     */
    open class NewsListOembedItem internal constructor(viewType: Int, val contentId: String?, val deeplinkUrl: String?, val oembedHeight: Int?,
                                                       val htmlUrl: String?, val allowHtmlInteraction: Boolean = false) : NewsListViewModel.NewsListItem(viewType) {
        var viewed = false
    }

    /**
     * Extends the base ad item with an ad URL, the big-story flag and a mutable ParamountMode that
     * can be changed after creation.
     */
    open class SectionNewsListAdItem internal constructor(viewType: Int, adCount: Int, cst: String?,
                                                          val adUrl: String?, ssts: String?, val isBigStoryOn: Boolean, var paramountMode: ParamountLayout.ParamountMode) :
        NewsListViewModel.NewsListAdItem(viewType, adCount, cst, ssts)

    open class CaughtUpItem(viewType: Int, var caughtUpCount: Int) : NewsListViewModel.NewsListItem(viewType) {
        var viewed = false
    }

    /**
     * size is taken from topics once, at construction, so reassigning topics later does not update
     * it.
     */
    open class NewsListTopicsItem internal constructor(viewType: Int, var title: String,
                                                       var topics: List<SuggestedTopic>, var itemCount: Int,
                                                       var featuredTopicsTag: String,
                                                       var seeAllText: String) : NewsListViewModel.NewsListItem(viewType) {
        var size: Int = topics.size
        /**
         * Starts empty and is keyed by Int.
         */
        var contentList = HashMap<Int, Content>()
    }

    abstract fun getScrollTopPosition(): Int

    abstract fun getBrandedContentTilePosition(): Int

    abstract fun containsVideo(): Boolean

    /**
     * Returns an Int position for the given element type; subclasses decide how it is found.
     */
    abstract fun getPositionFromFrontEmelentType(type: FrontElementType): Int

    abstract fun getEnhancedFeedbackPosition(): Int

    open class NewsListHeaderItem(viewType: Int, val label: String) : NewsListViewModel.NewsListItem(viewType)

    open class NewsListHeroContentItem constructor(viewType: Int, content: Content, frontHeadline: String?, promoImage: Image?,
                                                   val heroSpikesEnabled: Boolean, val isTallHero: Boolean, val isSingleColumn: Boolean,
                                                   var extraHeroContent: List<Content>?) : NewsListViewModel.NewsListContentItem(viewType, content, frontHeadline, promoImage)

    /**
     * visible defaults to true, and sectionType defaults to null.
     */
    open class NewsListLocalContentItem(viewType: Int, content: Content, frontHeadline: String?, promoImage: Image?,
                                        sectionType: SectionType? = null, var visible: Boolean = true) : NewsListViewModel.NewsListContentItem(viewType, content, frontHeadline, promoImage, sectionType)

    /**
     * Passes null for the front headline and promo image, so only the content, section type and
     * position describe this row.
     */
    open class NewsListPopularContentItem constructor(viewType: Int, content: Content, sectionType: SectionType? = null,
                                                      val position: Int) : NewsListViewModel.NewsListContentItem(viewType, content, null, null, sectionType)

    open class ConfigurableViewItem internal constructor(viewType: Int, val template: Template.ConfigurableView) : NewsListViewModel.NewsListItem(viewType)
}
