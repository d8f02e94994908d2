/*
 * Specializes TypeTransformingContentApiRequest to the case where the raw and final types match by
 * passing type twice, so any transformer maps T to T.
 */
package com.alravik.android.content

open class BasicContentApiRequest<T : Any>
 constructor(
    key: String? = null,
    cachePolicy: ContentRetriever.CachePolicy,
    cacheLifetime: Long = 0,
    type: Class<T>,
    siteCode: String,
    apiKey: String,
    url: String,
    query: String,
    listener: ContentRetrievalListener<T>? = null,
    transformer: Transformer<T,T>? = null
    ): TypeTransformingContentApiRequest<T,T>(key, cachePolicy, cacheLifetime, type, type, siteCode, apiKey, url, query, listener, transformer)
