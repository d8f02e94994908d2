/*
 * Builds one GraphQL GET request at construction, sending the query in the URL with API key and
 * site code headers plus cache control derived from the policy. networkRequest runs it on the
 * shared OkHttp client with this object as callback. Successful payloads go straight to the base
 * class's parseResponse. cancel stops the OkHttp call as well as marking the base request
 * canceled.
 */
package com.alravik.android.content

import com.alravik.android.content.ContentRetriever.CachePolicy
import okhttp3.Call
import okhttp3.Request

open class TypeTransformingContentApiRequest<IntermediateType, T : Any>(
        key: String? = null,
        cachePolicy: CachePolicy = CachePolicy.UNCACHED,
        cacheLifetime: Long = 0L,
        intermediateType: Class<IntermediateType>,
        type: Class<T>,
        siteCode: String,
        apiKey: String,
        url: String,
        query: String,
        listener: ContentRetrievalListener<T>? = null,
        transformer: Transformer<IntermediateType, T>? = null
) : RootContentApiRequest<IntermediateType, T>(key, cachePolicy, cacheLifetime, intermediateType, type, listener, transformer),
        CancelableRetrofitRequest {
    /**
     * Null until networkRequest runs, so a cancel before submit only sets the base flag.
     */
    var call: Call? = null

    val request: Request

    init {
        // The query is appended directly after url, so url must already end with a separator such
        // as '?' or '&'. Newlines become spaces and outer whitespace is trimmed, e.g. "{\n a\n}"
        // becomes "{  a }".
        val builder = Request.Builder()
                .url("$url" + "query=${query.replace("\n", " ").trim()}")
                .addHeader("content-type", "application/graphql")
                .addHeader("x-api-key", apiKey)
                .addHeader("x-sitecode", siteCode)
                .cacheControl(ContentRetriever.getCacheControl(cachePolicy, cacheLifetime))
                .get()

        // only set stale-if-error if it's enabled
        if (cachePolicy.staleReadOnError()) {
            // addHeader adds a second Cache-Control line beside the one set by cacheControl rather
            // than replacing it.
            builder.addHeader("Cache-Control", "stale-if-error")
        }

        request = builder.build()
    }

    override fun cancel() {
        call?.cancel()
        super.cancel()
    }

    override fun networkRequest() {
        call = ContentRetriever.getOkHttpClient().newCall(request)
        // Each call creates a new Call and overwrites call, so cancel only reaches the latest one.
        call?.enqueue(this)
    }

    override fun handleSuccess(data: Any) = parseResponse(data)
}
