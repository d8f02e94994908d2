/*
 * Decides whether an article qualifies for local content matching and loads matching content for a
 * topic. getConfig returns the app configuration's local match settings only when the feature is
 * on and the article's primary tag id is a listed topic. Callers can then pass a topic and site
 * code to loadData, which runs a tag-id asset search and delivers the results to the listener.
 */
package com.alravik.android.news.dig_deeper

import android.content.Context
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.defaultContentTypes
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.news.dig_deeper.config.LocalContentMatchConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.ApiEnvironmentManager

object LocalContentMatchUtil {

    @JvmStatic
    fun getConfig(context: Context, article: Content): LocalContentMatchConfig? {
        val config = ApplicationConfiguration.getAppConfig(context).localContentMatchConfig
        // With no primary tag the lookup key is null.
        return if (config.isEnabled && config.topicIdSiteCode.containsKey(article.primaryTag?.id))
            config
        else
            null
    }

    @JvmStatic
    fun loadData(context: Context, topic: String, siteCode: String, cachePolicy: ContentRetriever.CachePolicy, listener: ContentRetrievalListener<Array<Content>>): CancelableRequest? {
        // Caps results at 25 and restricts them to the single site code passed in, separate from
        // the default site code given to the search call.
        val searchParams = SearchParameters(null,
                defaultContentTypes,
                topic,
                size = 25,
                siteCodes = listOf(siteCode))

        // The production flag selects the API environment; the returned request, which may be
        // null, lets the caller cancel the load.
        return loadAssetSearch(ApiEnvironmentManager.isProduction(context),
                defaultSiteCode,
                "asset_by_tag_id",
                searchParams,
                cachePolicy,
                listener = listener)
    }
}
