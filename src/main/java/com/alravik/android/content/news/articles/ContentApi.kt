/*
 * Builds GraphQL-style queries for a content API and runs them through shared request plumbing,
 * keeping cached results under environment-specific keys. initContentApiService must run once
 * before anything else, because it stores the production and staging base URLs, the key and the
 * default site code, and loads the query templates from raw resources. Each load function fills a
 * template with ids, names or search parameters and builds a cache key. It then passes a hydrator,
 * assembler or listener wrapper to loadContentApi, which submits a BasicContentApiRequest or
 * TypeTransformingContentApiRequest and records it as the last request. The get functions read
 * only from the cache and try to rebuild missing sub-asset or module lists from items cached
 * separately.
 */
package com.alravik.android.content.news.articles

import android.content.Context
import android.os.Looper
import android.util.Log
import com.alravik.android.contenttypesnews.R
import com.alravik.android.content.BasicContentApiRequest
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.ContentRetriever.CachePolicy
import com.alravik.android.content.Transformer
import com.alravik.android.content.TypeTransformingContentApiRequest
import com.alravik.android.content.news.articles.entities.BreakingNewsFeed
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.Exclusion
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.content.news.articles.impl.ContentFeedImpl
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.impl.contentapi.SearchResults
import com.alravik.android.utils.CancelableFutureTask
import com.alravik.android.utils.maybeAddCancelableMainThreadRequest
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.Locale

internal const val LOG_TAG = "ContentApi"
const val USAT_SITECODE = "USAT"

/**
 * Canonical names of the text, video and photo content types, in that order; defaultContentTypes
 * returns this same list.
 */
val DEFAULT_CONTENT_TYPES = listOf(Content.ContentType.TEXT.canonicalName, Content.ContentType.VIDEO.canonicalName, Content.ContentType.PHOTOS.canonicalName)

internal const val ASSET_REVERSE_CRON = "asset_reverse_chron"
internal const val ASSETS_BY_SITE = "asset_recent_by_site"
internal const val TAG_SEARCH = "asset_by_tag_id"
/**
 * A layout module with this name passes the module filter in retrieveFrontContents even when its
 * displayName is not in the allowed list.
 */
internal const val BIG_EVENT_NAME = "big-event"
const val CONTENT_PROTECTION_STATE_FREE = "free"

internal const val FREE_TEXT_SEARCH = "asset_keyword_by_types"
internal const val ASSETS_BY_SSTS = "asset_by_ssts"
internal const val ASSETS_MORE_LIKE_THIS = "asset_more_like_this"
internal const val CB30_ASSET_BY_SSTS = "chartbeat30dayasset_by_ssts"
internal const val CB30_ASSET_TRENDING_COMBINED = "chartbeat30dayasset_trending_combined"
/**
 * These lateinit values have no value until initContentApiService assigns them, so any loader
 * called earlier throws UninitializedPropertyAccessException when it reads one.
 */
private lateinit var prodContentApiUrl: String
private lateinit var stageContentApiUrl: String
private lateinit var apiKey: String

/**
 * Query templates filled by String.format in the loaders. assetQuery takes the asset id,
 * frontQuery takes the site code and then the front name, and the search templates take the
 * template name and then the escaped parameters.
 */
private lateinit var assetQuery: String
private lateinit var frontQuery: String
private lateinit var chartbeatMetricsQuery: String
private lateinit var breakingNewsQuery: String
private lateinit var assetSearchQuery: String
private lateinit var logAssetQuery: String
private lateinit var logAssetsQuery: String
private lateinit var logAssetSearchQuery: String

/**
 * Set only after every resource has loaded, so a failed read leaves it false and the next init
 * call retries everything.
 */
private var isInitialized = false

val defaultContentTypes: List<String>
    get() = DEFAULT_CONTENT_TYPES

/**
 * Used as a default argument by many loaders; Kotlin evaluates defaults at call time, so calling
 * them before init fails on this lateinit.
 */
lateinit var defaultSiteCode: String
    private set

/**
 * Runs only on the first call; later calls with other arguments are ignored. urlPattern must hold
 * one format placeholder: the production URL fills it with an empty string and the staging URL
 * with "origin-staging-". For example, the pattern "%shost" yields "host" and
 * "origin-staging-host".
 */
fun initContentApiService(context: Context, urlPattern: String, key: String, siteCode: String) {
    if (!isInitialized) {
        prodContentApiUrl = String.format(urlPattern, "")
        stageContentApiUrl = String.format(urlPattern, "origin-staging-")
        apiKey = key
        defaultSiteCode = siteCode
        // Resources are concatenated in the order given, so the asset query text is followed by
        // its fragments in a single string.
        assetQuery = loadRawResourcesAsString(context, R.raw.asset_query_graphql, R.raw.asset_fragments_graphql)
        frontQuery = loadRawResourcesAsString(context, R.raw.front_query_graphql)
        chartbeatMetricsQuery = loadRawResourcesAsString(context, R.raw.chartbeat30day_search_query_graphql)
        breakingNewsQuery = loadRawResourcesAsString(context, R.raw.breaking_news_graphql)
        assetSearchQuery = loadRawResourcesAsString(context, R.raw.asset_search_query_graphql)
        logAssetQuery = loadRawResourcesAsString(context, R.raw.asset_query_graphql, R.raw.log_asset_fragments_graphql)
        logAssetsQuery = loadRawResourcesAsString(context, R.raw.assets_query_graphql, R.raw.log_asset_fragments_graphql)
        logAssetSearchQuery = loadRawResourcesAsString(context, R.raw.asset_search_query_graphql)
        isInitialized = true
    }
}

/**
 * Reads each raw resource line by line, trims each line and ends it with '\n', then appends the
 * resources in argument order. Every line, including the last, ends with a newline, and blank
 * lines become bare newlines.
 */
private fun loadRawResourcesAsString(context: Context, vararg resIds: Int): String {
    val out = StringBuilder()
    for (resId in resIds) {
        val iStream = context.resources.openRawResource(resId)
        val reader = BufferedReader(InputStreamReader(iStream))
        // readLine returns null at end of stream, which is the only exit from this loop.
        do {
            var line: String? = reader.readLine()
            if (line != null) {
                out.append(line.trim())
                out.append('\n')
            } else {
                break
            }
        } while (true)
        iStream.close()
    }
    return out.toString()
}

/**
 * Chooses between the two base URLs built in initContentApiService.
 */
private fun getContentApiUrl(isProd: Boolean): String {
    return if (isProd) {
        prodContentApiUrl
    } else {
        stageContentApiUrl
    }
}

/**
 * Writes a debug log line with the query URL-encoded as UTF-8, so its spaces and braces survive as
 * a query-string value.
 */
private fun logQuery(msg: String, query: String, siteCode: String) {
    Log.d(LOG_TAG, msg + " https://content-api.example/graphiql?" +
            "siteCode=" + siteCode + "&type=asset&query=" + URLEncoder.encode(query, "UTF-8"))
}

/**
 * Runs the callback inline unless mainThreadCallback is set and the caller is off the main thread;
 * only then is it posted to the main-thread handler. A thread without a Looper has a null
 * myLooper, so it also takes the posting path. When the callback runs inline, it finishes before
 * invokeCallback returns.
 */
internal fun invokeCallback(mainThreadCallback: Boolean, callback: () -> Unit) {
    if (mainThreadCallback && Looper.myLooper() != Looper.getMainLooper()) {
        ContentRetriever.getMainThreadHandler().post { callback.invoke() }
    } else {
        callback.invoke()
    }
}

/**
 * Builds the request lazily inside a lambda passed to maybeAddCancelableMainThreadRequest, along
 * with the retrofit initializer and the previous last request. The result is stored as the new
 * last request when it is a CancelableFutureTask, and null is stored otherwise because of the as?
 * cast. The result is returned unchanged.
 */
fun <T : Any> loadContentApi(
        isProd: Boolean,
        query: String,
        cachingUrl: String? = null,
        type: Class<T>,
        listener: ContentRetrievalListener<T>? = null,
        transformer: Transformer<T, T>? = null,
        caching: CachePolicy = CachePolicy.PREFER_FRESH,
        cacheTime: Long = 300000L,
        siteCode: String = defaultSiteCode,
        extraCancelable: CancelableRequest? = null): CancelableRequest? =
        maybeAddCancelableMainThreadRequest(
                ContentRetriever.getRetrofitInitializer(),
                ContentRetriever.getLastRequest(),
                { BasicContentApiRequest(cachingUrl, caching, cacheTime, type,
                        siteCode, apiKey, getContentApiUrl(isProd), query, listener, transformer).submit() })
                .let { ContentRetriever.setLastRequest(it as? CancelableFutureTask); it }

/**
 * Same flow as the overload above, but the response is parsed as intermediateType and the
 * transformer turns it into T before the listener sees it.
 */
fun <T : Any, IntermediateType> loadContentApi(
        isProd: Boolean,
        query: String,
        cachingUrl: String? = null,
        intermediateType: Class<IntermediateType>,
        type: Class<T>,
        listener: ContentRetrievalListener<T>? = null,
        transformer: Transformer<IntermediateType, T>? = null,
        caching: CachePolicy = CachePolicy.PREFER_FRESH,
        cacheTime: Long = 300000L,
        siteCode: String = defaultSiteCode,
        extraCancelable: CancelableRequest? = null): CancelableRequest? =
        maybeAddCancelableMainThreadRequest(
                ContentRetriever.getRetrofitInitializer(),
                ContentRetriever.getLastRequest(),
                { TypeTransformingContentApiRequest(cachingUrl, caching, cacheTime, intermediateType, type,
                        siteCode, apiKey, getContentApiUrl(isProd), query, listener, transformer).submit() })
                .let { ContentRetriever.setLastRequest(it as? CancelableFutureTask); it }

/**
 * Asset keys differ only by environment: id "42" gives "assets-42" in production and
 * "staging-assets-42" on staging. loadContent, loadAsset and loadRawContent all use this one key,
 * each with its own result class.
 */
private fun getAssetCacheKey(isProd: Boolean, id: String): String {
    return "${if (!isProd) "staging-" else ""}assets-$id"
}

/**
 * Ids are joined in list order, so ["1","2"] gives "assets-list-1,2", and the same ids in another
 * order give a different key.
 */
private fun getAssetsCacheKey(isProd: Boolean, ids: List<String>): String {
    return "${if (!isProd) "staging-" else ""}assets-list-${ids.joinToString(",")}"
}

private fun getExclusionCacheKey(isProd: Boolean, id: String): String {
    return "${if (!isProd) "staging-" else ""}exclusion-$id"
}

/**
 * The suffix comes only from the content types. For example, template "t" with types
 * ["text","video"] on staging gives "staging-t-text_video", and null types give "t-" with a
 * trailing dash.
 */
internal fun getTemplateCacheKey(isProd: Boolean, params: SearchParameters, template: String): String {
    val suffix = "-" + (params.contentTypes?.joinToString("_") ?: "")
    return "${if (!isProd) "staging-" else ""}$template$suffix"
}

@JvmOverloads
fun loadContent(isProd: Boolean, assetId: String, siteCode: String = defaultSiteCode, caching: CachePolicy,
                cacheTime: Long = 300000L, mainThreadCallback: Boolean = true,
                includeSubassets: Boolean = true, requireComplete: Boolean = true,
                listener: ContentRetrievalListener<Content>): CancelableRequest? {
    // The hydrator serves both as the request listener and as the extra cancelable passed last,
    // and it gets the same cache key the request uses.
    val contentHydrator = ContentHydrator(isProd, siteCode, getAssetCacheKey(isProd, assetId), caching,
            cacheTime, mainThreadCallback, includeSubassets, requireComplete, listener)

    // The asset id is inserted into the template as given, without escaping.
    val retrofitQuery = String.format(assetQuery, assetId)
    return loadContentApi(isProd, retrofitQuery, getAssetCacheKey(isProd, assetId),
            ContentImpl::class.java, contentHydrator, null, caching,
            cacheTime, siteCode, contentHydrator)
}

/**
 * Delegates to loadContent with STRICT_FRESHNESS and the largest possible cacheTime. All other
 * options keep loadContent's defaults, including the default site code and main-thread callbacks.
 */
fun loadContentAnyCache(isProd: Boolean, assetId: String,
               listener: ContentRetrievalListener<Content>): CancelableRequest? {
    return loadContent(isProd, assetId, caching = CachePolicy.STRICT_FRESHNESS,
                    cacheTime = Long.MAX_VALUE, listener = listener)
}

/**
 * Reads the cache only and makes no request. When the cached item lists sub-asset ids but has no
 * sub-assets, each id is looked up with getAsset. The list is attached only if every id was found:
 * with ids ["a","b"] and only "a" cached, the sizes are 1 and 2, so the item is returned with its
 * assets still empty.
 */
fun getContent(isProd: Boolean, assetId: String): Content? {
    var result = ContentRetriever.getCachedObject(getAssetCacheKey(isProd, assetId), Content::class.java, null)

    //If this asset's caching process got cut off in the middle, we might have it in the cache, but not its subassets.
    //Try to complete the set.
    if (result != null && result.assets.isNullOrEmpty()) {
        //If we don't think there should be subassets, then perhaps it does not have a PROPERLY complete set.  If
        //there are subassets, then maybe we have everything we care about.
        if (!result.assetIds.isNullOrEmpty()) {
            val candidateAssets = result.assetIds?.mapNotNull { getAsset(isProd, it) }
            if (candidateAssets?.size == result.assetIds?.size) {
                result.populateAssets(candidateAssets)
            }
        }
    }

    return result
}

/**
 * Stores the content under the same asset key that getContent and getAsset read.
 */
internal fun putContent(isProd: Boolean, content: Content) {
    ContentRetriever.putCachedObject(getAssetCacheKey(isProd, content.id), content, true)
}

@JvmOverloads
fun populateContent(isProd: Boolean, content: Content,
                    siteCode: String = defaultSiteCode, caching: CachePolicy,
                    cacheTime: Long = 300000L,
                    mainThreadCallback: Boolean = true,
                    listener: ContentRetrievalListener<Content>): CancelableRequest? {
    // When the assets are already populated, the listener is called directly on the caller's
    // thread, not through invokeCallback, and no request is returned.
    if (content.areAssetsPopulated()) { //nothing to do, we already have the subassets
        listener.onResponse(content)
        return null
    }
    // Only ContentImpl carries the asset ids needed here, so any other Content implementation ends
    // in a "404 - not found" error without a request.
    if (content !is ContentImpl) {
        listener.onError(IOException("404 - not found"))
        return null
    } else {
        val assetList = content.assetIds

        // Inner callbacks are requested off the main thread (false) with gallery slides included
        // (true); the wrapper below moves to the main thread only when mainThreadCallback asks for
        // it.
        return loadAssets(isProd, assetList, siteCode, caching, cacheTime, false, true,
                listener = object : ContentRetrievalListener<List<AssetImpl>> {
                    override fun onResponse(data: List<AssetImpl>?) {
                        if (data != null) {
                            content.populateAssets(data)
                            invokeCallback(mainThreadCallback, {
                                listener.onResponse(content)
                            })
                        }
                        // A null list is routed through this wrapper's own onError, which then
                        // forwards the error to the caller's listener.
                        if (data == null) {
                            invokeCallback(mainThreadCallback, {
                                onError(IOException("404 - not found"))
                            })
                        }
                    }

                    override fun onError(e: Exception?) {
                        invokeCallback(mainThreadCallback, {
                            listener.onError(e)
                        })
                    }
                })
    }
}

@JvmOverloads
fun loadContentsList(isProd: Boolean, assetIds: List<String>,
                     siteCode: String = defaultSiteCode,
                     caching: CachePolicy = CachePolicy.PREFER_FRESH,
                     cacheTime: Long = 300000L,
                     mainThreadCallback: Boolean = true,
                     includeSubassets: Boolean = true,
                     listener: ContentRetrievalListener<List<Content>>?): CancelableRequest? {
    // An empty id list triggers an immediate empty response, and execution continues to create and
    // load the retriever anyway.
    if (assetIds.isEmpty() && listener != null) {
        //nothing to load!
        listener.onResponse(emptyList())
    }
    val contentsRetriever = ContentsRetriever(false, isProd,
            assetIds, siteCode, caching, cacheTime,
            mainThreadCallback, includeSubassets, listener)
    return contentsRetriever.load()
}

@JvmOverloads
fun loadAsset(isProd: Boolean, assetId: String, siteCode: String = defaultSiteCode, caching: CachePolicy,
              cacheTime: Long = 300000L,
              mainThreadCallback: Boolean = true, includeGallerySlides: Boolean = false,
              listener: ContentRetrievalListener<AssetImpl>): CancelableRequest? {
    // Uses the same template and cache key as loadContent but parses the response as AssetImpl and
    // hydrates through AssetHydrator.
    val assetHydrator = AssetHydrator(isProd, siteCode, caching, cacheTime,
            mainThreadCallback, includeGallerySlides, listener)

    val retrofitQuery = String.format(assetQuery, assetId)
    return loadContentApi(isProd, retrofitQuery, getAssetCacheKey(isProd, assetId),
            AssetImpl::class.java, assetHydrator, null, caching,
            cacheTime, siteCode)
}

/**
 * Same cache-only repair as getContent, using AssetImpl. The recursive getAsset calls also repair
 * nested sub-assets when they are all cached.
 */
fun getAsset(isProd: Boolean, assetId: String): AssetImpl? {
    var result = ContentRetriever.getCachedObject(getAssetCacheKey(isProd, assetId), AssetImpl::class.java, null)

    //If this asset's caching process got cut off in the middle, we might have it in the cache, but not its subassets.
    //Try to complete the set.
    if (result != null && result.assets.isNullOrEmpty()) {
        //If we don't think there should be subassets, then perhaps it does not have a PROPERLY complete set.  If
        //there are subassets, then maybe we have everything we care about.
        if (!result.assetIds.isNullOrEmpty()) {
            val candidateAssets = result.assetIds?.mapNotNull { getAsset(isProd, it) }
            if (candidateAssets?.size == result.assetIds?.size) {
                result.populateAssets(candidateAssets)
            }
        }
    }

    return result
}

/**
 * Defaults to UNCACHED, unlike loadContentsList, which defaults to PREFER_FRESH; the retriever
 * handles the per-id loading.
 */
@JvmOverloads
fun loadAssets(isProd: Boolean, assetIds: List<String>,
                     siteCode: String = defaultSiteCode,
                     caching: CachePolicy = CachePolicy.UNCACHED,
                     cacheTime: Long = 300000L,
                     mainThreadCallback: Boolean = true, includeGallerySlides: Boolean = false,
                     listener: ContentRetrievalListener<List<AssetImpl>>?): CancelableRequest? {
    val assetsRetriever = AssetsRetriever(false, isProd,
            assetIds, siteCode, caching, cacheTime,
            mainThreadCallback, includeGallerySlides, listener)
    return assetsRetriever.load()
}

/**
 * getCanonicalFrontName strips at most one of these prefixes, and only at the start of the name.
 */
private val prefixesToCleanUp = listOf("roc_", "indy_", "lavoz_")

/**
 * Example: production, site "ABC", front "home" gives "abc-front-home". Keys longer than 64
 * characters become the decimal hashCode, which may be negative, and two long keys can share a
 * hash.
 */
private fun getFrontCacheKey(isProd: Boolean, frontName: String, siteCode: String): String {
    val cacheKey = "${if (!isProd) "staging-" else ""}$siteCode-front-$frontName".toLowerCase(Locale.ROOT)
    //If cacheKey length exceeds 64 chars its hashCode is used instead.
    return if (cacheKey.length > 64) {
        cacheKey.hashCode().toString()
    } else {
        cacheKey
    }
}

/**
 * Lowercases first, so "ROC_Home" becomes "home". find takes the first matching prefix only, so
 * "indy_roc_x" becomes "roc_x".
 */
private fun getCanonicalFrontName(frontName: String): String {
    var name = frontName.toLowerCase(Locale.ROOT)

    prefixesToCleanUp.find { name.startsWith(it) }?.let {
        name = name.substring(it.length)
    }
    return name
}

/**
 * Both null and "" fall back to defaultSiteCode.
 */
internal fun determineSiteCode(siteCode: String?): String {
    return if (siteCode.isNullOrEmpty()) defaultSiteCode else siteCode
}

@JvmOverloads
fun getFront(isProd: Boolean, name: String, siteCode: String? = null): ContentFeed? {
    val cachedFeed = ContentRetriever.getCachedObject(getFrontCacheKey(isProd, getCanonicalFrontName(name), determineSiteCode(siteCode)), ContentFeedImpl::class.java, null)

    //If this feed's caching process got cut off in the middle, we might have it in the cache, but not its contents.
    //Try to complete the set.
    if (cachedFeed != null && cachedFeed.contents?.isEmpty() == true) {
        //Don't do anything if we haven't cached anything
        if (!cachedFeed.contentsIds.isNullOrEmpty()) {
            cachedFeed.layoutModules?.forEach { module ->
                val moduleContents = mutableListOf<Content>()
                module.getAssetIds()?.forEach {assetId ->
                    val cachedContent = getContent(isProd, assetId)
                    if (cachedContent != null) {
                        moduleContents.add(cachedContent)
                    }
                }
                module.realContents = moduleContents
            }
            // The same module list is set again so the feed recomputes whatever it derives from
            // its modules after realContents changed.
            cachedFeed.setLayoutModules(cachedFeed.layoutModules)
        }
    }

    return cachedFeed
}

@JvmOverloads
fun loadFront(isProd: Boolean, name: String,
              listener: ContentRetrievalListener<ContentFeed>? = null,
              transformer: Transformer<ContentFeed, ContentFeed>? = null,
              caching: CachePolicy = CachePolicy.PREFER_FRESH,
              cacheTime: Long = 300000L,
              siteCode: String? = null): CancelableRequest? {

    // The name is cleaned and the site code resolved before the cache key is built, so "ROC_Home"
    // and "home" share one cache entry.
    val cleanedUpName = getCanonicalFrontName(name)
    val actualSiteCode = determineSiteCode(siteCode)
    val frontcacheKey = getFrontCacheKey(isProd, cleanedUpName, actualSiteCode)

    val hydrator = FrontHydrator(isProd, actualSiteCode, frontcacheKey, caching, cacheTime, transformer, listener)

    val retrofitQuery = String.format(frontQuery, actualSiteCode, cleanedUpName)
    // The transformer is passed both to the hydrator and, wrapped, to the request; the !! cannot
    // fail because it runs only in the non-null branch.
    return loadContentApi(isProd, retrofitQuery, frontcacheKey, ContentFeedImpl::class.java,
            hydrator, if (transformer == null) null else TransformerWrapper(transformer!!),
            caching, cacheTime, actualSiteCode)
}

/**
 * Extension on ContentFeedImpl that mutates the feed: it filters its modules, loads every
 * referenced content in one ContentsRetriever call, and writes the results back into each module.
 * Inner loading uses background callbacks with sub-assets included, and the final callback is
 * posted to the main thread.
 */
internal fun ContentFeedImpl.retrieveFrontContents(isProd: Boolean, siteCode: String,
                    cacheKey: String?, caching: CachePolicy,
                    cacheTime: Long,
                    transformer: Transformer<ContentFeed, ContentFeed>? = null,
                    listener: ContentRetrievalListener<ContentFeed>?): CancelableRequest? {

    // displayName must match one of these exactly, including case.
    val allowedModules = arrayOf("Hero Spikes", "Items", "Editors Picks")

    val contentsList = mutableListOf<String>()

    //Always load only "Hero Spikes", "Items", "Editors Picks" layout modules + "big-event" layout module if present.
    this.layoutModules = this.layoutModules?.filter { (it.displayName in allowedModules || it.name == BIG_EVENT_NAME) }

    // Ids are flattened in module order, and duplicates across modules are kept; modules with null
    // ids add nothing.
    this.layoutModules?.forEach {
        if (it.getAssetIds() == null) {
            return@forEach
        }
        contentsList.addAll(it.getAssetIds()!!)
    }

    val loader = ContentsRetriever(false, isProd, contentsList,
            siteCode, caching, cacheTime, false, true,
            object : ContentRetrievalListener<List<Content>> {
                override fun onResponse(data: List<Content>?) {
                    if (data != null) {
                        // The cursor assumes data keeps the order of contentsList with missing
                        // items dropped. For example, with modules A=[1,2] and B=[3] and data
                        // [1,3], A matches 1 and moves the cursor to 1. Id 2 is then compared with
                        // data[1]=3 and skipped, so A ends as [1] and B as [3].
                        var contentCursor = 0
                        //now, copy in the actual assets.
                        this@retrieveFrontContents.layoutModules?.forEach {
                             if (it?.getAssetIds()?.size ?: 0 > 0) {
                                val realContents = mutableListOf<Content>()
                                it?.getAssetIds()?.forEach { candidate ->
                                    if (contentCursor < data.size && data[contentCursor]!!.id == candidate) {
                                        realContents.add(data[contentCursor]!!)
                                        ++contentCursor
                                    }
                                }
                                //optimize if new contents list is the same as the old one
                                if (it.realContents?.equals(realContents) != true) {
                                    it.realContents = realContents
                                    this@retrieveFrontContents.setDeepModified()
                                }
                            }
                        }

                        // Order matters: the modules are set again, then transformModules runs,
                        // then the transformer is called, and only after that is the listener
                        // notified.
                        this@retrieveFrontContents.setLayoutModules(this@retrieveFrontContents.layoutModules)

                        this@retrieveFrontContents.transformModules()

                        transformer?.transform(this@retrieveFrontContents)
                        //no point in returning to the main thread if we're already on it!
                        invokeCallback(true, {
                            listener?.onResponse(this@retrieveFrontContents)
                        })
                    }
                    // A null list becomes a "404 No Content" error through this object's onError.
                    if (data == null) {
                        onError(Exception("404 No Content"))
                    }
                }

                override fun onError(e: Exception?) {
                    invokeCallback(true, {
                        listener?.onError(e)
                    })
                }
            })

    return loader.load()
}

/**
 * Loads a front's layout modules without retrieving their contents.
 */
@JvmOverloads
fun loadFrontModule(isProd: Boolean,
                    name: String,
                    caching: CachePolicy = CachePolicy.UNCACHED,
                    cacheTime: Long = 300000L,
                    siteCode: String? = null,
                    listener: ContentRetrievalListener<ContentFeedImpl>? = null): CancelableRequest? {

    // Uses the same name cleanup and cache key as loadFront, but with no hydrator or transformer,
    // so the listener receives the feed without its module contents. Caching defaults to UNCACHED.
    val cleanedUpName = getCanonicalFrontName(name)
    val actualSiteCode = determineSiteCode(siteCode)
    val frontcacheKey = getFrontCacheKey(isProd, cleanedUpName, actualSiteCode)

    val retrofitQuery = String.format(frontQuery, actualSiteCode, cleanedUpName)
    return loadContentApi(isProd, retrofitQuery, frontcacheKey, ContentFeedImpl::class.java,
            listener,
            null,
            caching, cacheTime, actualSiteCode)
}

@JvmOverloads
fun loadRawContent(isProd: Boolean, assetId: String, siteCode: String = defaultSiteCode, caching: CachePolicy,
                   cacheTime: Long = 300000L,
                   mainThreadCallback: Boolean = true,
                   listener: ContentRetrievalListener<Map<*, *>>): CancelableRequest? {
    // Parses the asset response as a plain Map and stores it under the same asset key used by
    // loadContent.
    val rawContentHydrator = RawContentHydrator(isProd, siteCode, caching, cacheTime,
            mainThreadCallback, listener)

    val retrofitQuery = String.format(assetQuery, assetId)
    return loadContentApi(isProd, retrofitQuery, getAssetCacheKey(isProd, assetId),
            Map::class.java, rawContentHydrator, null, caching,
            cacheTime, siteCode)
}

@JvmOverloads
fun loadRawFront(isProd: Boolean, name: String,
                 listener: ContentRetrievalListener<Map<*, *>>? = null,
                 caching: CachePolicy = CachePolicy.PREFER_FRESH,
                 cacheTime: Long = 300000L,
                 siteCode: String? = null): CancelableRequest? {

    val cleanedUpName = getCanonicalFrontName(name)
    val actualSiteCode = determineSiteCode(siteCode)
    val frontcacheKey = getFrontCacheKey(isProd, cleanedUpName, actualSiteCode)

    // Passes the front's asset id extractor; the raw map itself is handed on unchanged.
    val hydrator = RawFrontHydrator(isProd, actualSiteCode, frontcacheKey, caching, cacheTime, listener, RawFrontHydrator)

    val retrofitQuery = String.format(frontQuery, actualSiteCode, cleanedUpName)
    // The response is parsed as a raw Map under the same front cache key that loadFront uses.
    return loadContentApi(isProd, retrofitQuery, frontcacheKey, Map::class.java,
            hydrator, null,
            caching, cacheTime, actualSiteCode)
}

/**
 * Runs the given search template with the given parameters and delivers the found contents as a list.
 */
@JvmOverloads
fun loadAssetSearchList(isProd: Boolean, siteCode: String = defaultSiteCode, template: String, parameters: SearchParameters,
                               caching: CachePolicy = CachePolicy.UNCACHED,
                               cacheTime: Long = 300000L,
                               listener: ContentRetrievalListener<List<Content>>? = null): CancelableRequest? {

    // The escaped parameters fill the template's second slot, after the template name.
    val searchString = parameters.toEscapedString()
    val retrofitQuery = String.format(assetSearchQuery, template, searchString)

    //A cache key is only built when caching is requested.
    val cachingUrl = if (caching != CachePolicy.UNCACHED) { "${template.toLowerCase(Locale.ROOT)}-${searchString.hashCode()}" } else null

    // The cursor variant passes true here and also passes isPremium, while this list variant
    // passes false.
    val assembler = SearchResultsAssembler(isProd, siteCode, false, listener)

    return loadContentApi(isProd, retrofitQuery, cachingUrl, SearchResults::class.java, assembler,
            null, caching, cacheTime, siteCode)
}

/**
 * Continuation cursors read by loadAssetSearchListUsingCursor; while one is empty,
 * parameters.cursor is left as the caller set it.
 */
internal var continuousLoadMoreCursor: String = ""
internal var premiumContinuousLoadMoreCursor: String = ""

@JvmOverloads
fun loadAssetSearchListUsingCursor(isProd: Boolean, siteCode: String = defaultSiteCode, template: String, parameters: SearchParameters,
                        caching: CachePolicy = CachePolicy.UNCACHED,
                        cacheTime: Long = 300000L,
                        listener: ContentRetrievalListener<List<Content>>? = null,
                        isPremium: Boolean = false): CancelableRequest? {

    //Cursor added for LoadMore Call
    if ((if (isPremium) premiumContinuousLoadMoreCursor else continuousLoadMoreCursor).isNotEmpty()) {
        // isPremium picks which cursor is used, and every double quote is removed first, so
        // "\"abc\"" becomes abc. This writes into the caller's parameters object, so the cursor
        // stays set if the same object is reused.
        parameters.cursor = (if (isPremium) premiumContinuousLoadMoreCursor else continuousLoadMoreCursor).replace("\"", "")
    }

    val searchString = parameters.toEscapedString()
    val retrofitQuery = String.format(assetSearchQuery, template, searchString)

    //A cache key is only built when caching is requested.
    val cachingUrl = if (caching != CachePolicy.UNCACHED) { "${template.toLowerCase(Locale.ROOT)}-${searchString.hashCode()}" } else null

    val assembler = SearchResultsAssembler(isProd, siteCode, true, listener, isPremium)

    return loadContentApi(isProd, retrofitQuery, cachingUrl, SearchResults::class.java, assembler,
            null, caching, cacheTime, siteCode)
}

@JvmOverloads
fun loadAssetSearch(isProd: Boolean, siteCode: String = defaultSiteCode, template: String, parameters: SearchParameters,
                           caching: CachePolicy = CachePolicy.UNCACHED,
                           cacheTime: Long = 300000L,
                           listener: ContentRetrievalListener<Array<Content>>? = null): CancelableRequest? {

    // Adapts the list result to an array. A null list becomes a "no data" error through this
    // wrapper, and every callback is delivered on the main thread.
    return loadAssetSearchList(isProd, siteCode, template, parameters, caching, cacheTime,
            object : ContentRetrievalListener<List<Content>> {
                override fun onResponse(data: List<Content>?) {
                    if (data != null) {
                        invokeCallback(true, {
                            listener?.onResponse(data.toTypedArray())
                        })
                    }
                    if (data == null) {
                        invokeCallback(true, {
                            onError(Exception("no data"))
                        })
                    }
                }

                override fun onError(e: Exception?) {
                    invokeCallback(true, {
                        listener?.onError(e)
                    })
                }
            })
}

@JvmOverloads
fun loadAssetSearchUsingCursor(isProd: Boolean, siteCode: String = defaultSiteCode, template: String, parameters: SearchParameters,
                                      caching: CachePolicy = CachePolicy.UNCACHED,
                                      cacheTime: Long = 300000L,
                                      listener: ContentRetrievalListener<Array<Content>>? = null,
                                      isPremium: Boolean = false): CancelableRequest? {

    // Same array adapter as loadAssetSearch, with isPremium passed through to choose the cursor
    // and assembler mode.
    return loadAssetSearchListUsingCursor(isProd, siteCode, template, parameters, caching, cacheTime,
            object : ContentRetrievalListener<List<Content>> {
                override fun onResponse(data: List<Content>?) {
                    if (data != null) {
                        invokeCallback(true, {
                            listener?.onResponse(data.toTypedArray())
                        })
                    }
                    if (data == null) {
                        invokeCallback(true, {
                            onError(Exception("no data"))
                        })
                    }
                }

                override fun onError(e: Exception?) {
                    invokeCallback(true, {
                        listener?.onError(e)
                    })
                }
            },
            isPremium)
}

/**
 * The caller provides the cache key as is. Results are wrapped as ContentFeedImpl(data, null) on
 * the main thread, and a null list is wrapped the same way, not turned into an error.
 */
@JvmOverloads
fun loadChartbeat30day(isProd: Boolean, cacheKey: String, template: String, parameters: SearchParameters,
                              listener: ContentRetrievalListener<ContentFeed>? = null,
                              caching: CachePolicy = CachePolicy.PREFER_FRESH,
                              cacheTime: Long = 300000L,
                              siteCode: String? = null): CancelableRequest? {
    val actualSiteCode = determineSiteCode(siteCode)
    val finishedSearchString = parameters.toEscapedString()
    val assembler = SearchResultsAssembler(isProd, actualSiteCode, false,
            object : ContentRetrievalListener<List<Content>> {
                override fun onResponse(data: List<Content>?) {
                    //no point in returning to the main thread if we're already on it!
                    invokeCallback(true, {
                        listener?.onResponse(ContentFeedImpl(data, null))
                    })
                }

                override fun onError(e: Exception?) {
                    //no point in returning to the main thread if we're already on it!
                    invokeCallback(true, {
                        listener?.onError(e)
                    })
                }

            })

    val retrofitQuery = String.format(chartbeatMetricsQuery, template, finishedSearchString)
    return loadContentApi(isProd, retrofitQuery, cacheKey, SearchResults::class.java, assembler,
            null, caching, cacheTime, actualSiteCode)
}

fun loadExclusion(isProd: Boolean, assetId: String,
                         listener: ContentRetrievalListener<Exclusion>): CancelableRequest? {
    // The id is inserted between quotes without escaping, and the site code argument is left to
    // loadContentApi's default.
    val retrofitQuery = "{ response: exclusion(id: \"$assetId\") { assetId adTargeting { categoryvalue }}}"
    return loadContentApi(isProd, retrofitQuery, getExclusionCacheKey(isProd, assetId),
            Exclusion::class.java,
            listener)
}

/**
 * Each id is quoted and comma-joined, so ["a","b"] becomes ids: ["a","b"] and an empty list
 * becomes ids: []. No cache key is passed.
 */
@JvmOverloads
fun loadExclusions(isProd: Boolean, assetIds: List<String>,
                         listener: ContentRetrievalListener<Array<Exclusion>>,
                         caching: CachePolicy = CachePolicy.PREFER_FRESH): CancelableRequest? {

    val retrofitQuery =
            "{ response: exclusions(ids: [" +
                    assetIds.joinToString(",") { "\"${it}\"" } +
                    "]) { assetId adTargeting { categoryvalue }}}"
    return loadContentApi(isProd, retrofitQuery, null, Array<Exclusion>::class.java,
            ExclusionsListenerWrapper(listener), null, caching)
}

/**
 * The resolved site code is used only inside the query text; the request itself uses
 * loadContentApi's default site code, with no cache key and UNCACHED by default.
 */
@JvmOverloads
fun loadBreakingNews(isProd: Boolean, listener: ContentRetrievalListener<BreakingNewsFeed>,
                     caching: CachePolicy = CachePolicy.UNCACHED,
                     siteCode: String? = null): CancelableRequest? {
    val actualSiteCode = determineSiteCode(siteCode)
    val retrofitQuery = String.format(breakingNewsQuery, actualSiteCode)
    return loadContentApi(isProd, retrofitQuery, null, BreakingNewsFeed::class.java,
            BreakingNewsFeedListenerWrapper(listener), null, caching)
}
