/*
 * Keeps one shared in-read video ad view and turns an article's last banner slot into an in-read
 * slot while that view exists. buildInReadAd creates the view, starts its load and stores it in
 * melsadexAd. includeInArticle swaps list items only while melsadexAd is set or isTest is true, so
 * the ad must be built before the list is prepared. The listener resizes the stored view once the
 * ad loads and drops it if loading fails. destroy cleans up the view and clears the reference.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.ads.ConsentService
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.news.entities.MelsadexConfig
import com.alravik.android.news.ui.view.model.ArticleViewModel
import com.alravik.android.news.ui.view.model.TabletArticleViewModel
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.AdSettings
import tv.melsadex.sdk.android.InReadAdView
import tv.melsadex.sdk.android.MelsadexListener

object MelsadexUtility {

    @JvmStatic
    var melsadexAd: InReadAdView? = null
    /**
     * When true, includeInArticle swaps the slot even though no ad view has been built.
     */
    var isTest: Boolean = false

    @JvmStatic
    fun includeInArticle(config: MelsadexConfig, articleItems: MutableList<ArticleViewModel.ArticleItem>, isPhone: Boolean): MutableList<ArticleViewModel.ArticleItem> {
        if (config.isEnabled && (melsadexAd != null || isTest)) {
            if (isPhone) {
                var existingBanner: ArticleViewModel.ArticleItem? = null
                // Searching from the end picks the last banner: with type-102 items at indices 3
                // and 9, index 9 is replaced.
                for (article in articleItems.asReversed()) {
                    if (article.itemViewType == 102) {
                        existingBanner = article
                        break
                    }
                }
                // With no banner in the list, the list is returned unchanged.
                if (existingBanner == null) return articleItems

                // A type-102 item must be an AdItem or this cast throws; the replacement keeps its
                // bottomAdCount.
                articleItems[articleItems.indexOf(existingBanner)] = (existingBanner as ArticleViewModel.AdItem).let {
                    ArticleViewModel.AdItem(107, "article_banner_bottom", it.bottomAdCount, false)
                }
            } else {
                var existingBanner: ArticleViewModel.ArticleItem? = null
                for (article in articleItems.asReversed()) {
                    if (article.itemViewType == 202) {
                        existingBanner = article
                        break
                    }
                }
                if (existingBanner == null) return articleItems

                // On tablets the body chunk is kept and only its view type becomes 107.
                articleItems[articleItems.indexOf(existingBanner)] = (existingBanner as TabletArticleViewModel.BodyItem).let {
                    TabletArticleViewModel.BodyItem(it.bodyChunk, 107)
                }
            }
        }

        // The same list instance is returned, changed in place.
        return articleItems
    }

    @JvmStatic
    fun buildInReadAd(config: MelsadexConfig, context: Context, article: Article, isNightMode: Boolean) {
        if (config.isEnabled) {
            val view = InReadAdView(context)
            view.setPid(config.placementId)
            view.setListener(melsadexListener)

            val builder = AdSettings.Builder().pageUrl(article.url)
            if (isNightMode) {
                builder.useLightEndscreen()
            }

            builder.setUsPrivacy(ConsentService.getPrivacyString(context))
            view.load(builder.build())
            // The view is stored after load starts, so the listener callbacks act on this
            // instance.
            melsadexAd = view
        }
    }

    @JvmStatic
    fun getMelsadexAdSettings(article: Article, isNightMode: Boolean, config: MelsadexConfig): AdSettings.Builder? {
        if (config.isDfpEnabled) {
            val melsadexAdSettings = AdSettings.Builder().pageUrl(article.url)
            if (isNightMode) {
                melsadexAdSettings.useLightEndscreen()
            }

            return melsadexAdSettings
        }

        return null
    }

    @JvmStatic
    fun destroy() {
        melsadexAd?.clean()
        melsadexAd = null
    }

    private val melsadexListener = object : MelsadexListener {
        override fun onAdLoaded(adRatio: Float) {
            melsadexAd?.apply {
                val lp = layoutParams
                // Height follows the ad ratio: width 1080 with ratio 1.778 gives 607.4, rounded to
                // 607.
                lp.height = (lp.width / adRatio).roundToInt()
                layoutParams = lp
            }
        }

        override fun onAdDisplayed() {
        }

        override fun closeAd() {
        }

        override fun onAdFailedToLoad(reason: AdFailedReason?) {
            // Clearing the view makes later includeInArticle calls leave lists untouched unless
            // isTest is set.
            melsadexAd = null
        }

        override fun onError(message: String?) {
        }

        override fun onAdPlaybackChange(state: Int) {
            super.onAdPlaybackChange(state)
        }
    }
}
