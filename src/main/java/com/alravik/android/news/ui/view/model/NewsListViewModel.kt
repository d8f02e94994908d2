package com.alravik.android.news.ui.view.model

import android.content.Context
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.news.adapter.SectionNewsListViewModel
import com.alravik.android.news.entities.FrontModuleConfig
import com.alravik.android.news.newsletter.NewsLetterConfig
import com.alravik.android.news.ui.view.frontmodule.PersonalizeModule
import com.alravik.android.news.utils.ApiEnvironmentManager
import java.lang.ref.WeakReference

/**
 * Base for list models; subclasses supply the items and itemCount reads that list on every call.
 */
abstract class NewsListViewModel(val context: Context) {

    val itemCount: Int
        get() = newsListItems.size

    abstract val newsListItems: MutableList<NewsListItem>

    /**
     * Base class required to store data for views in the news list recycler view adapters.
     * Extended objects will have the data required to populate the adapter views.
     * @property viewType the int representation of the view type.
     */
    open class NewsListItem(var viewType: Int) {
        var isParamount = false
    }

    open class NewsListContentItem(
        viewType: Int,
        var content: Content,
        var frontHeadline: String? = null,
        var promoImage: Image? = null,
        var sectionType: SectionType? = null
    ) : NewsListItem(viewType) {
        var isBigStoryArticle = false
    }

    /**
     * List item for an ad.
     * @constructor
     * @param adCount the number of ads shown in the view so far.
     * @param cst custom sub targeting.
     * @param ssts site sub targeting.
     */
    open class NewsListAdItem(
        viewType: Int,
        val adCount: Int,
        val cst: String?,
        val ssts: String?
    ) : NewsListItem(viewType)

    open class NewsListLoadMoreItem(
        viewType: Int,
        val loadNextPage: Boolean
    ) : NewsListItem(viewType)

    /**
     * View type is fixed at 41 rather than passed in.
     */
    open class NewsListNewsLetterItem(
        val config: NewsLetterConfig
    ) : NewsListItem(41)

    /**
     * This is the article list content item for pages added to an extended list.
     */
    open class LoadMoreNewsListContentItem(
        viewType: Int,
        content: Content,
        sectionType: SectionType? = null
    ) : NewsListContentItem(
        viewType = viewType,
        content = content,
        sectionType = sectionType
    )

    /**
     * This class will get created with CONTENT first, and then when the call to the content
     * api is completed, it will update the CONTENT.
     * @param updateView The function to call when requests are completed.
     */
    class NewsListPremiumContentItem(
        viewType: Int,
        content: Content,
        frontHeadline: String? = null,
        promoImage: Image? = null,
        heroSpikesEnabled: Boolean,
        isTallHero: Boolean,
        isSingleColumn: Boolean,
        extraHeroContent: List<Content>? = null,
        context: Context,
        config: FrontModuleConfig,
        val excludeIds: List<String>,
        var updateView: () -> Unit = { }
    ) : SectionNewsListViewModel.NewsListHeroContentItem(
        viewType,
        content,
        frontHeadline,
        promoImage,
        heroSpikesEnabled,
        isTallHero,
        isSingleColumn,
        extraHeroContent
    ) {

        // Construction starts a network search, so each instance issues its own request; ids
        // passed in are merged into the shared exclusion set first.
        init {
            // extraExcludeIds lives in the companion, so exclusions accumulate across all premium
            // items.
            extraExcludeIds.addAll(excludeIds)

            // Requests up to config.itemCount premium text assets from the last two days, skipping
            // every id seen so far.
            loadAssetSearch(
                isProd = ApiEnvironmentManager.isProduction(context),
                siteCode = defaultSiteCode,
                template = "asset_by_ssts",
                parameters = SearchParameters(
                    size = config.itemCount,
                    siteCodes = listOf(determineSiteCode(defaultSiteCode)),
                    contentProtectionStates = listOf("premium"),
                    contentTypes = listOf(Content.ContentType.TEXT.canonicalName),
                    noOlderThan = "2d",
                    notIds = extraExcludeIds.toList()
                ),
                caching = ContentRetriever.CachePolicy.PREFER_FRESH,
                listener = Listener(this)
            )
        }

        inner class Listener(item: NewsListPremiumContentItem) :
            ContentRetrievalListener<Array<Content>> {

            /**
             * Weak reference so a pending request does not keep the item alive; once collected,
             * content updates are skipped but updateView still runs.
             */
            var ref: WeakReference<NewsListPremiumContentItem> = WeakReference(item)

            override fun onResponse(data: Array<Content>?) {

                if (data != null) {
                    if (data.isNotEmpty()) {

                        //Randomize the order of the content.
                        data.shuffle()

                        //Replace item's content with the first entry.
                        ref.get()?.content = data.first()

                        //Set extra content to the rest of the contents.
                        if (data.size > 1)
                            // Example: 4 results give 1 main content and 3 extra hero contents.
                            ref.get()?.extraHeroContent = data.drop(1)

                        //Add new content to the excluded ids.
                        if (extraExcludeIds.size < limit) {
                            // The limit is checked before adding, so the set can exceed 40 by up
                            // to one response's size.
                            extraExcludeIds.addAll(data.map {
                                it.id
                            })
                        }
                    }
                }
                // Runs even for null or empty data, so the view refreshes with the original
                // content.
                updateView()
            }

            /**
             * Errors only print; updateView is not called and the initial content stays.
             */
            override fun onError(e: Exception?) {
                e?.printStackTrace()
            }
        }

        companion object {
            const val limit = 40
            var extraExcludeIds = mutableSetOf<String>()
        }
    }

    open class NewsListPersonalizedContentItem(
        viewType: Int,
        val module: PersonalizeModule
    ) : NewsListItem(viewType) {
    }
}
