/*
 * Serializable, deep-modifiable feed that Jackson reads as ContentFeedImpl. Besides the main
 * content list, it exposes separate groups: a big story collection, hero spikes and editors'
 * picks. Each group has string-keyed maps of front headlines and promo images, alongside section
 * labels, layout, ssts and a logo URL. updateCstNames is the one mutator declared here, taking a
 * single cst string.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.DeepModifiable;
import com.alravik.android.content.news.articles.impl.ContentFeedImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonDeserialize(as=ContentFeedImpl.class)
public abstract interface ContentFeed
  extends Serializable, DeepModifiable
{
  public abstract boolean isMergedFeed();
  
  public abstract List<Content> getContents();
  
  public abstract String getCstOriginatingSection();
  
  public abstract boolean isBigStoryOn();
  
  public abstract List<Content> getBigStoryCollection();
  
  public abstract List<Content> getHeroSpikes();
  
  public abstract Map<String, String> getBigStoryFrontHeadlines();
  
  public abstract Map<String, String> getHeroSpikesFrontHeadlines();
  
  public abstract Map<String, String> getContentsFrontHeadlines();
  
  public abstract Map<String, Image> getBigStoryPromoImages();
  
  public abstract Map<String, Image> getHeroSpikesPromoImages();
  
  public abstract Map<String, Image> getContentsPromoImages();
  
  public abstract List<Content> getEditorsPicks();
  
  public abstract Map<String, String> getEditorsPicksFrontHeadlines();
  
  public abstract Map<String, Image> getEditorsPicksPromoImages();
  
  public abstract String getSectionCst();
  
  public abstract String getLayout();
  
  public abstract void updateCstNames(String cst);
  
  public abstract String getSsts();
  
  public abstract String getLogoUrl();
}
