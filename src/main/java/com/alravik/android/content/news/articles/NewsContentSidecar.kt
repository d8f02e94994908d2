/*
 * Exposes newsletter subscription and Taboola calls as cancelable requests, each built the same
 * way: the internal NewsContent call is handed as a block to maybeAddCancelableMainThreadRequest
 * together with the shared retrofitInitializer and the previous lastRequest, and the returned
 * request becomes the new lastRequest.
 */
package com.alravik.android.content.news.articles

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest
import com.alravik.android.utils.CancelableFutureTask
import com.alravik.android.utils.maybeAddCancelableMainThreadRequest

/**
 * Newsletter subscription and Taboola requests for news content
 */

fun subscribeToNewsLetter(url: String, subscriptionRequest: NewsletterSubscriptionRequest, listener: ContentRetrievalListener<NewsletterPublicationResponse>?) : CancelableRequest {
    val cancelable = maybeAddCancelableMainThreadRequest(ContentRetriever.retrofitInitializer, ContentRetriever.lastRequest) {
        NewsContent.subscribeToNewsLetterInternal(url, subscriptionRequest, listener)
    }
    // The safe cast stores null when the request is not a CancelableFutureTask, so the next call
    // is then given null as the previous request.
    ContentRetriever.lastRequest = cancelable as? CancelableFutureTask
    return cancelable
}

fun loadTaboolaRecommendation(url: String, listener: ContentRetrievalListener<TaboolaRecommendation>?) : CancelableRequest {
    val cancelable = maybeAddCancelableMainThreadRequest(ContentRetriever.retrofitInitializer, ContentRetriever.lastRequest) {
        NewsContent.loadTaboolaRecommendationInternal(url, listener)
    }
    ContentRetriever.lastRequest = cancelable as? CancelableFutureTask
    return cancelable
}

/**
 * Takes no listener, so the caller learns nothing of the outcome beyond the returned request.
 */
fun invokeTaboolaAction(url: String) : CancelableRequest {
    val cancelable = maybeAddCancelableMainThreadRequest(ContentRetriever.retrofitInitializer, ContentRetriever.lastRequest) {
        NewsContent.invokeTaboolaActionInternal(url)
    }
    ContentRetriever.lastRequest = cancelable as? CancelableFutureTask
    return cancelable
}
