/*
 * Feed kept as raw rows, each a string-to-string map; Jackson deserializes it as
 * FlashContentFeedImpl.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.FlashContentFeedImpl;

import java.util.List;
import java.util.Map;

@JsonDeserialize(as=FlashContentFeedImpl.class)
public abstract interface FlashContentFeed
{
  public abstract List<Map<String, String>> getData();
}
