/*
 * Index asset holding a list of image slides, with shortcuts for the first slide and named crops.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.List;

public abstract interface AssetGallery
  extends IndexAsset
{
  public abstract int getSlideCount();
  
  public abstract String getFirstSlideUrl();
  
  public abstract String getFirstSlideCaption();
  
  public abstract List<? extends Image> getSlides();
  
  public abstract String getCrop(String cropName);
}
