package com.alravik.android.content.news.articles

import com.alravik.android.content.Transformer
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.ContentFeedImpl
import com.alravik.android.exceptions.InvalidEntityException

/**
 * Wrapper to convert the public Transformer implementation of
 * {@code Transformer<ContentFeed, ContentFeed>} to the transformer to be used internally,
 * so the interface does not have to deal with the impl classes.
 */
internal class TransformerWrapper(val transformer: Transformer<ContentFeed, ContentFeed>?) : Transformer<ContentFeedImpl, ContentFeedImpl> {
    @Throws(InvalidEntityException::class)
    override fun transform(input: ContentFeedImpl): ContentFeedImpl? {
        // Null when no transformer is set, so input is not passed through in that case.
        val transformed: ContentFeed? = transformer?.transform(input)

        // A result of any other ContentFeed implementation is discarded as null, since internal
        // code needs the impl type.
        return if (transformed is ContentFeedImpl) transformed else null
    }
}
