/*
 * Serializable list of breaking news items, deserialized as BreakingNewsFeedImpl. Each element is
 * built as set by BreakingNewsArticle's own annotation.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.BreakingNewsFeedImpl;

import java.io.Serializable;
import java.util.List;

@JsonDeserialize(as=BreakingNewsFeedImpl.class)
public abstract interface BreakingNewsFeed
  extends Serializable
{
  public abstract List<? extends BreakingNewsArticle> getBreakingNewsArticles();
}
