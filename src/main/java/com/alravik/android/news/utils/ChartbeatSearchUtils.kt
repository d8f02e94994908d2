/*
 * Builds Chartbeat search parameters for several article lists and fetches the matching results,
 * either by starting a load through loadChartbeat30day or by reading an earlier load back from the
 * ContentRetriever cache. Each get function rebuilds the same cache key as its load function, from
 * isProd, the parameters and a template name. So a get only finds results after a load with
 * identical arguments has cached them. The cached SearchResults hold asset ids, which getContent
 * turns into Content one by one before they are wrapped in a ContentFeedImpl.
 */
package com.alravik.android.news.utils

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ContentFeedImpl
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.impl.contentapi.SearchResults
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.getTemplateCacheKey
import com.alravik.android.content.news.articles.getContent
import com.alravik.android.content.news.articles.loadChartbeat30day

// These methods act as the bridge for the personalized module, e.g. "you may like these articles"
// It gathers top articles from chartbeat search, then converts that list of searchresults to a Content feed

fun popularFrontSearchParams(siteCode: String?) : SearchParameters {
    // Front-page popular list: up to 25 text items from the last two days, the largest size among
    // these builders.
    return SearchParameters(
        siteCodes = listOf(determineSiteCode(siteCode)),
        contentTypes = listOf(Content.ContentType.TEXT.canonicalName),
        size = 25,
        noOlderThan = "2d"
    )
}

/**
 * Unlike the other builders, takes the content type from the caller and also sets timeAgo to two
 * days.
 */
fun personalizedModuleSearchParams(siteCode: String?, contentType: Content.ContentType) : SearchParameters {
    return SearchParameters(
        siteCodes = listOf(determineSiteCode(siteCode)),
        contentTypes = listOf(contentType.canonicalName),
        size = 20,
        noOlderThan = "2d",
        timeAgo = "2d"
    )
}

/**
 * Same as the popular-front parameters except for a size of 20.
 */
fun articlesSearchParams(siteCode: String?) : SearchParameters {
    return SearchParameters(
        siteCodes = listOf(determineSiteCode(siteCode)),
        contentTypes = listOf(Content.ContentType.TEXT.canonicalName),
        size = 20,
        noOlderThan = "2d"
    )
}

/**
 * Widest window here: five days instead of two. Both getCaughtUp and loadCaughtUp build from this,
 * which keeps their cache keys equal.
 */
fun caughtUpSearchParams(siteCode: String?) : SearchParameters {
    return SearchParameters(
        siteCodes = listOf(determineSiteCode(siteCode)),
        contentTypes = listOf(Content.ContentType.TEXT.canonicalName),
        size = 20,
        noOlderThan = "5d"
    )
}

/**
 * Makes no request and only reads what loadMostPopular cached under the same key, so both must get
 * the same isProd and searchParams, or the feed comes back empty.
 */
fun getMostPopular(isProd: Boolean, searchParams: SearchParameters): ContentFeed {
    val results = ContentRetriever.getCachedObject(
            getTemplateCacheKey(isProd, searchParams, "chartbeat30dayasset_trending_combined"),
            SearchResults::class.java, null)

    val ids = mutableListOf<Content>()
    // A null result, a container without an id, or an id that getContent cannot resolve is
    // skipped, so the feed can be shorter than the search size but keeps the search order.
    results?.assetIds?.forEach { container ->
        container.id?.let { id ->
            getContent(isProd, id)?.let { conten -> ids.add(conten) }
        }
    }
    return ContentFeedImpl(ids, null)
}

// Load up Most popular call into ContentFeedImpl
fun loadMostPopular(isProduction: Boolean,
                    listener: ContentRetrievalListener<ContentFeed>,
                    caching: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH,
                    cacheTime: Long = 300000L,
                    siteCode: String? = null,
                    searchParams: SearchParameters): CancelableRequest? {

    val key = getTemplateCacheKey(isProduction, searchParams, "chartbeat30dayasset_trending_combined")
    // cacheTime defaults to 300000 ms, five minutes. The key comes from searchParams alone, while
    // siteCode is passed on separately and does not enter the key.
    return loadChartbeat30day(isProd = isProduction,
                                cacheKey = key,
                                parameters = searchParams,
                                listener = listener, caching = caching,
                                cacheTime = cacheTime, siteCode =siteCode,
                                template = "chartbeat30dayasset_trending_combined")
}

/**
 * Cache-only counterpart of loadCaughtUp; it derives its parameters from siteCode, so the caller
 * only needs the same isProd and siteCode used for the load.
 */
fun getCaughtUp(isProd: Boolean, siteCode: String?): ContentFeed {
    val results = ContentRetriever.getCachedObject(
            getTemplateCacheKey(isProd,caughtUpSearchParams(siteCode),"chartbeat30dayasset_by_ssts"),
            SearchResults::class.java, null)

    var ids = mutableListOf<Content>()
    results?.assetIds?.forEach { container ->
        container.id?.let { id ->
            getContent(isProd, id)?.let { conten -> ids.add(conten) }
        }
    }

    return ContentFeedImpl(ids, null)
}

// Load up caught up call into ContentFeedImpl
fun loadCaughtUp(isProduction: Boolean,
                    listener: ContentRetrievalListener<ContentFeed>,
                    caching: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH,
                    cacheTime: Long = 300000L,
                    siteCode: String? = null): CancelableRequest? {

    // Built here rather than passed in, so this load and getCaughtUp always agree on the key.
    val searchParams = caughtUpSearchParams(siteCode)
    val key = getTemplateCacheKey(isProduction, searchParams, "chartbeat30dayasset_by_ssts")
    return loadChartbeat30day(
            isProd = isProduction,
            cacheKey = key,
            parameters = searchParams,
            listener = listener,
            caching = caching,
            cacheTime = cacheTime,
            siteCode = siteCode,
            template = "chartbeat30dayasset_by_ssts")
}
