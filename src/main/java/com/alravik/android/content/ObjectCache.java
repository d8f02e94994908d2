package com.alravik.android.content;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of parsed entities, keyed by request URL or cache key. Each entry carries an
 * absolute expiry (epoch millis); expired entries stay, so that stale reads can still use them.
 */
public class ObjectCache {

    public static class Entry<T> {
        public final T data;
        public long expiry;

        public Entry(T data, long expiry) {
            this.data = data;
            this.expiry = expiry;
        }
    }

    private static final Map<String, Entry> objectCache = Collections.synchronizedMap(new HashMap<String, Entry>());

    public static Map<String, Entry> getObjectCache() {
        return objectCache;
    }

    /**
     * The cached entity for key if the policy lets it be read: never when the policy does not read
     * the cache, at any age when it reads stale data (or when no policy is given), else only while
     * it has not expired. Null too when the entry holds another type.
     */
    public static <T> T getCachedResult(String key, ContentRetriever.CachePolicy policy, Class<? extends T> type) {
        if (key == null || (policy != null && !policy.readCache())) return null;
        Entry entry = objectCache.get(key);
        if (entry == null || entry.data == null) return null;
        if (policy != null && !policy.staleRead() && entry.expiry < System.currentTimeMillis()) return null;
        if (type != null && !type.isInstance(entry.data)) return null;
        return (T) entry.data;
    }

    /**
     * The cached entity for key, whatever its age.
     */
    public static <T> T getCachedResult(String key, Class<? extends T> type) {
        return getCachedResult(key, null, type);
    }

    public static void putCachedResult(String key, Object data, long expiry) {
        objectCache.put(key, new Entry<>(data, expiry));
    }

    /**
     * Gives an existing entry a new expiry, e.g. after the server answered 304 Not Modified.
     */
    public static void updateCachedResult(String key, long expiry) {
        Entry entry = objectCache.get(key);
        if (entry != null) {
            entry.expiry = expiry;
        }
    }

    /**
     * Adds an entry that does not expire.
     */
    public static void addEntry(String key, Object data) {
        putCachedResult(key, data, Long.MAX_VALUE);
    }
}
