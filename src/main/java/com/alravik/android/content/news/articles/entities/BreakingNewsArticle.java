/*
 * Breaking news item carrying an id, title, description, creation, modification and expiry dates,
 * and an associated asset id and URL. Jackson builds BreakingNewsImpl when reading it.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.BreakingNewsImpl;

import java.util.Calendar;

@JsonDeserialize(as=BreakingNewsImpl.class)
public abstract interface BreakingNewsArticle
{
  public abstract boolean isBreakingNews();
  
  public abstract String getId();
  
  public abstract String getDescription();
  
  public abstract String getTitle();
  
  public abstract Calendar getDateCreated();
  
  public abstract Calendar getDateModified();
  
  public abstract Calendar getExpirationDate();
  
  public abstract String getAssociatedAssetId();
  
  public abstract String getAssociatedUrl();
}
