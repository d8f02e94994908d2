/*
 * Content placed inside an article, with a position string.
 */
package com.alravik.android.content.news.articles.entities;

public interface Asset
  extends Content
{
  String getPosition();
}
