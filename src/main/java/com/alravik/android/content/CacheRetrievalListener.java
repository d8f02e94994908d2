package com.alravik.android.content;

/**
 * Receives an object read from the object cache or its file; null when there is none.
 */
public interface CacheRetrievalListener<T> {
    void onResponse(T response);
}
