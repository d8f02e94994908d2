/*
 * Content that is a full article. It adds section and topic labels, a body as both raw text and
 * body elements, and lookups for assets by id or by role.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.List;

public interface Article
  extends Content
{
  String getSection();
  
  String getSubsection();
  
  List<? extends BodyElement> getBodyElements();
  
  String getSubHead();
  
  String getTopic();
  
  String getSeries();
  
  List<? extends Asset> getAssets();
  
  Asset getAsset(String id);
  
  Asset getNotificationAsset();
  
  Asset getLayoutPriorityAsset();
  
  String getBody();
  
  boolean hasVideo();
  
  String getCopyright();
  
  AutoFragment getAutoFragment();
  
  String getLogoUrl();
  
  String getClassificationDisplayName();
}
