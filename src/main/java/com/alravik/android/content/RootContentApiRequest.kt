/*
 * Base for callback-driven content requests: a subclass's networkRequest starts the call with this
 * object as the OkHttp callback. onResponse either reuses an object held in ObjectCache or parses
 * the ContentApiResponse envelope and hands its inner response to handleSuccess. parseResponse
 * then converts that payload on the parser executor and passes the result to the listener through
 * determineResult. A failed call, a non-successful status or an empty payload goes through
 * handleFailure, which may serve a stale cached object instead. The shared canceled flag stops
 * onResponse, parseResponse and handleFailure before they reach the listener.
 */
package com.alravik.android.content

import com.alravik.android.content.ContentRetriever.CachePolicy
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Don't use this class directly. Subclass to handle appropriate return/parsing types.
 */
abstract class RootContentApiRequest<IntermediateType, T : Any>(
    val key: String? = null,
    val cachePolicy: CachePolicy = CachePolicy.UNCACHED,
    private val cacheLifetime: Long = 0L,
    private val intermediateType: Class<IntermediateType>,
    val type: Class<T>,
    val listener: ContentRetrievalListener<T>? = null,
    val transformer: Transformer<IntermediateType, T>? = null
) : Callback, CancelableRetrofitRequest {
    var canceled = false
    val mapper = Parser.getObjectMapper()
    val executor = Parser.getParserExecutor()

    override fun cancel() {
        (listener as? CancelableRequest)?.cancel()
        canceled = true
    }

    override fun isCanceled() = canceled

    /**
     * Returns this object cast to CancelableRequest, so a subclass must also implement that
     * interface or the cast throws ClassCastException.
     */
    override fun submit() = networkRequest().let {
        this as CancelableRequest
    }

    abstract fun networkRequest()

    abstract fun handleSuccess(data: Any)

    override fun onFailure(call: Call, e: IOException) = handleFailure(e)

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, including the early return when canceled.
        response.use {
            if (canceled) {
                return
            }

            if (!it.isSuccessful) {
                handleFailure(IOException(it.message()))
            } else {
                // reuse the cached object when the response came from the cache or was not modified
                val cached = if (key != null && cachePolicy.writeCache() && response.cacheResponse() != null && (response.networkResponse() == null || response.networkResponse()?.code() == 304)) {
                                val notModified = cachePolicy.writeCache() && (response.networkResponse()?.code() == 304)

                                val cachedContent = ObjectCache.getCachedResult(key, type)

                                // A pure cache hit keeps its existing expiration; only the 304
                                // case extends it.
                                if (cachedContent != null && notModified) {
                                    // 304, update cached request expiration
                                    ObjectCache.updateCachedResult(key, cacheExpiration(cacheLifetime))
                                }

                                cachedContent
                            } else {
                                null
                            }
                // If ObjectCache no longer holds the object, the body is parsed as a fresh
                // response even though it came from the HTTP cache.
                if (cached != null) {
                    listener?.onResponse(cached)
                } else {
                    val data = it.body()?.charStream()?.let { stream ->
                        try {
                            // Parse errors are logged and treated like a missing payload, so they
                            // surface as the 404 failure below.
                            mapper.readValue(stream, ContentApiResponse::class.java)
                        } catch (jpe: IOException) {
                            jpe.printStackTrace()
                            null
                        }
                    }

                    val result = data?.data?.response

                    if (result != null) {
                        handleSuccess(result)
                    } else {
                        handleFailure(IOException("404 - not found"))
                    }
                }
            }
        }
    }

    fun parseResponse(data: Any) {
        // Conversion runs on the shared parser executor, so the listener is called from that
        // executor's thread rather than the OkHttp callback thread.
        executor.submit {
            // Placeholder so handleFailure still receives a Throwable if conversion yields null
            // without throwing.
            var exception: Throwable = Exception()
            val result = try {
                mapper.convertValue(data, intermediateType)
            } catch (e: Exception) {
                exception = e
                null
            }

            if (!canceled) {
                if (result != null) {
                    listener?.onResponse(determineResult(result, key, cachePolicy, cacheLifetime, null, type, transformer))
                } else {
                    handleFailure(exception)
                }
            }
        }
    }

    fun handleFailure(t: Throwable) {
        if (canceled) {
            return
        }

        // The raw throwable is converted once and reused by whichever branch reports the error.
        var exception = ContentRetriever.convertRetrofitThrowable(t)

        // is the cachePolicy stale tolerant?
        if (cachePolicy.staleReadOnError()) {
            // do we have something in the stale cache?
            val staleCache = key?.let { ObjectCache.getCachedResult(it, null, type) }

            if (staleCache != null) {
                // if so, return it
                listener?.onResponse(staleCache)
            } else {
                // if not, we still had an error, but no cache. report it.
                listener?.onError(exception)
            }

            // in both cases, we should return so we don't have to do a nullable/else statement
            return
        }

        // if we're not in stale mode, report the exception.
        listener?.onError(exception)
    }
}
