/*
 * Turns an array of content items into a feed. The array is copied into a list and wrapped in a
 * feed object, and the feed's own transform step is run. An optional second transformer is then
 * applied. An invalid-entity failure in either step returns null instead of throwing.
 */
package com.alravik.android.content.news.articles;

import com.alravik.android.content.Transformer;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.impl.ContentFeedImpl;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedBuilder
  implements Transformer<Content[], ContentFeed>
{
  /**
   * Optional second stage. When it is null, the prepared feed is returned unchanged.
   */
  Transformer<ContentFeed, ContentFeed> transformer;
  
  public FeedBuilder(Transformer<ContentFeed, ContentFeed> transformer)
  {
    this.transformer = transformer;
  }
  
  public ContentFeed transform(Content[] contents)
    throws InvalidEntityException
  {
    // A null array throws NullPointerException here, before the try block, so it is not turned
    // into a null result.
    ArrayList<Content> contentList = new ArrayList<>(Arrays.asList(contents));
    ContentFeedImpl feedImpl = new ContentFeedImpl(contentList, null);
    ContentFeed result = null;
    try
    {
      feedImpl.transform();
      ContentFeed feed;
      if (transformer != null)
      {
        feed = transformer.transform(feedImpl);
      }
      else
      {
        feed = feedImpl;
      }
      result = feed;
    }
    catch (InvalidEntityException e)
    {
      // a feed that fails to transform yields null
    }
    return result;
  }
}
