/*
 * Response bound by Jackson, which builds NewsletterPublicationResponseImpl for this interface; it
 * exposes a subscription status and a nested Meta type carrying a status code.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.NewsletterPublicationResponseImpl;

@JsonDeserialize(as = NewsletterPublicationResponseImpl.class)
public interface NewsletterPublicationResponse {
    interface Meta {
        int getStatus();
    }
    int getSubscriptionStatus();
}
