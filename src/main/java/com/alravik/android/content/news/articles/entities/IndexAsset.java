/*
 * Asset with a thumbnail and a free-text additional info field.
 */
package com.alravik.android.content.news.articles.entities;

public interface IndexAsset
  extends Asset
{
  String getAdditionalInfo();
  
  String getThumbnail();
}
