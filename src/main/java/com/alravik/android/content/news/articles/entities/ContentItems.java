/*
 * Bare list of content items; Jackson builds ContentItemsImpl when deserializing this type.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.ContentItemsImpl;

import java.util.List;

@JsonDeserialize(as=ContentItemsImpl.class)
public abstract interface ContentItems
{
  public abstract List<Content> getContents();
}
