/*
 * List entry pairing a numeric id with a Classification; Jackson reads it as IdListItemImpl.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.IdListItemImpl;

@JsonDeserialize(as=IdListItemImpl.class)
public abstract interface IdListItem
{
  public abstract long getId();
  
  public abstract Classification getSsts();
}
