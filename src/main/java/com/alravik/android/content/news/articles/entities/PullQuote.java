/*
 * Serializable pull quote holding the quoted text and its attribution.
 */
package com.alravik.android.content.news.articles.entities;

import java.io.Serializable;

public interface PullQuote extends Serializable {
    public String getPullQuote();

    public String getAttribution();
}
