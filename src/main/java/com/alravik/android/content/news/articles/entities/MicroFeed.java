/*
 * Serializable feed that exposes its articles as a list of MicroArticle items.
 */
package com.alravik.android.content.news.articles.entities;

import java.io.Serializable;
import java.util.List;

public interface MicroFeed extends Serializable {
    public List<? extends MicroArticle> getContents();
}
