/*
 * Read-only, serializable view of a small article: id, headline, thumbnail URL, and a description
 * whose presence hasDescription reports.
 */
package com.alravik.android.content.news.articles.entities;

import java.io.Serializable;

public interface MicroArticle extends Serializable {
    public long getId();
    public String getHeadline();
    public String getThumbnailUrl();
    boolean hasDescription();

    String getDescription();
}
