package com.alravik.android.content.news.articles

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Exclusion
import com.alravik.android.content.news.articles.impl.ContentImpl
import java.lang.ref.WeakReference

/**
 * A [ContentRetrievalListener] that sets the received exclusion on the
 * content it was created for, as long as that content is still alive.
 *
 */
internal class ExclusionListener(content: ContentImpl) : ContentRetrievalListener<Exclusion> {
    
    /**
     * A weak reference, so a pending exclusion request does not keep the content alive.
     */
    private val contentRef = WeakReference(content)
    
    override fun onResponse(data: Exclusion?) {
        val content = contentRef.get()
        // If the content has been collected, the exclusion is dropped; a null exclusion is passed
        // on as is.
        content?.setExclusion(data)
    }
    
    override fun onError(e: Exception?) {
        // Nothing to do
    }

}
