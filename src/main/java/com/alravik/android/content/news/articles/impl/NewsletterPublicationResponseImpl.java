/*
 * Reads a newsletter subscription response whose JSON carries a "meta" object with an integer
 * status, and exposes that status through getSubscriptionStatus(). transform() is empty, so this
 * type is never validated.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsletterPublicationResponseImpl implements NewsletterPublicationResponse, Transformable {

    private MetaImpl meta;

    @JsonProperty("meta")
    public void setMeta(MetaImpl meta) {
        this.meta = meta;
    }

    @Override
    public int getSubscriptionStatus() {
        // A response without "meta" yields -1, which lets callers tell a missing meta apart from
        // the default 0 that a meta without a status gives.
        if (meta == null) {
            return -1;
        }
        return meta.getStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void transform() throws InvalidEntityException {

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MetaImpl implements Meta {
        private int status;

        @Override
        public int getStatus() {
            return status;
        }

        @JsonProperty("status")
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
