/*
 * Receives the retrieved content, or the exception reported when retrieval fails.
 */
package com.alravik.android.content;

public interface ContentRetrievalListener<T> {
    void onResponse(T response);
    void onError(Exception e);
}
