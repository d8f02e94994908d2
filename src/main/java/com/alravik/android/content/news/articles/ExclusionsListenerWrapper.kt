package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Exclusion

/**
 * A wrapper for the Exclusion Listener so that all callbacks
 * occur on the main thread.
 */
class ExclusionsListenerWrapper(val parentListener: ContentRetrievalListener<Array<Exclusion>>?) : ContentRetrievalListener<Array<Exclusion>> {
    
    /**
     * Both callbacks go through invokeCallback(true), so the parent always hears on the main
     * thread.
     */
    override fun onResponse(data: Array<Exclusion>?) {
        invokeCallback(true) {
            parentListener?.onResponse(data)
        }
    }
    
    override fun onError(e: Exception?) {
        invokeCallback(true) {
            parentListener?.onError(e)
        }
    }
    
}
