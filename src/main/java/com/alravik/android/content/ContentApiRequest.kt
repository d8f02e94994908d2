/*
 * Turns a parsed API response into the requested type and may cache it. determineResult either
 * applies the transformer or checks that the value already has the target type. It then stores the
 * result in ObjectCache when the policy writes the cache and a key is given. cacheExpiration
 * supplies the expiry time.
 */
package com.alravik.android.content

import com.alravik.android.exceptions.InvalidEntityException

private const val LOG_TAG: String = "ContentApi_profiling"
private const val GRAPHQL_CONTENT_TYPE: String = "application/graphql"
private const val NOT_MODIFIED: Int = 304
private const val debugProfiling: Boolean = false

@Throws(InvalidEntityException::class)
internal fun <IntermediateType,T> determineResult(response: IntermediateType, key: String?, cachePolicy: ContentRetriever.CachePolicy, cacheLifetime: Long, existingEntryExpiration: Long?,
                                                  type: Class<T>, transformer: Transformer<IntermediateType,T>?): T {
    val result: T
    if (transformer != null) {
        result = transformer.transform(response)
    }
    else {
        // Without a transformer, a null response fails here with a NullPointerException.
        if (type.isAssignableFrom(response!!::class.java)) {
            result = type.cast(response)
        }
        else {
            throw InvalidEntityException("No transformer; cannot cast "+ response::class.java.name+" to "+type.name)
        }
    }
    // An existing entry's expiration is reused, so rewriting an entry does not extend its life.
    val expiration: Long = existingEntryExpiration ?: cacheExpiration(cacheLifetime)
    // Map results are never cached
    if (cachePolicy.writeCache() && key != null && type != Map::class.java) {
        ObjectCache.getObjectCache().put(key, ObjectCache.Entry(result, expiration))
    }
    return result
}

internal fun cacheExpiration(cacheLifetime: Long): Long {
    //avoid overflow when doing time conversion
    val tentative = System.currentTimeMillis() + cacheLifetime
    // If now plus a huge lifetime wraps negative, tentative falls below cacheLifetime, and the
    // lifetime itself is returned.
    return if (tentative >= cacheLifetime) tentative else cacheLifetime
}
