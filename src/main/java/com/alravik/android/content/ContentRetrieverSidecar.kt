/*
 * Starts a raw byte download by passing loadRawResultInternal to
 * maybeAddCancelableMainThreadRequest together with ContentRetriever's Retrofit initializer and
 * last request. The request that comes back is then recorded as the new last request.
 */
package com.alravik.android.content

import com.alravik.android.utils.CancelableFutureTask
import com.alravik.android.utils.maybeAddCancelableMainThreadRequest

fun loadRawResult(url: String, caching: ContentRetriever.CachePolicy, cookie: String?, listener: ContentRetrievalListener<ByteArray>?): CancelableRequest =
    maybeAddCancelableMainThreadRequest(ContentRetriever.getRetrofitInitializer(), ContentRetriever.getLastRequest(),
        { ContentRetriever.loadRawResultInternal(url, caching, cookie, listener) })
        .also { ContentRetriever.setLastRequest(it as? CancelableFutureTask) }
