/*
 * Concrete text article that Jackson binds directly. A second constructor builds a minimal promo
 * article from a URL, a headline and an id, and getType writes the canonical name of the content
 * type as the JSON type property.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.Calendar;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleImpl extends TextContent {

    private static final long serialVersionUID = -2331540909310011427L;

    public ArticleImpl() {
    }

    /**
     * The headline, short headline and title all take the same text; a null id keeps the inherited
     * id value.
     */
    public ArticleImpl(String url, String shortHeadline, String id) {
        this.url = url;
        this.shortHeadline = shortHeadline;
        headline = shortHeadline;
        title = shortHeadline;
        if (id != null) {
            this.id = id;
        }
        isPromo = true;

        // An empty classification, an empty body list and the current time are set so that
        // transform's classification check passes.
        classification = new ClassificationImpl();
        bodyElements = new ArrayList<>(0);
        dateCreated = Calendar.getInstance();

        // A thrown InvalidEntityException is printed rather than rethrown, so the constructor
        // still returns the object even when transform fails.
        try {
            transform();
        } catch (InvalidEntityException e) {
            e.printStackTrace();
        }
    }

    @JsonProperty("type")
    public String getType() {
        return getContentType().getCanonicalName();
    }
}
