/*
 * Image asset with size, orientation, caption, credit, thumbnail and named crops, each guarded by
 * its own has-check.
 */
package com.alravik.android.content.news.articles.entities;

public interface Image
  extends Asset
{
  /**
   * Crop names for getCrop. Ratio names use underscores: CROP_16x9 is "16_9".
   */
  String BEST_CROP = "bestCrop";
  String CROP_1x1 = "1_1";
  String CROP_3x4 = "3_4";
  String CROP_4x3 = "4_3";
  String CROP_16x9 = "16_9";
  String CROP_9x16 = "9_16";
  
  boolean hasSize();
  
  int getHeight();
  
  int getWidth();
  
  Orientation getOrientation();
  
  String getCrop(String cropName);
  
  boolean hasCrops();
  
  boolean hasCaption();
  
  String getCaption();
  
  boolean hasCredit();
  
  String getCredit();
  
  String getThumbUrl();
  
  public static enum Orientation
  {
    HORIZONTAL,  VERTICAL;
    
    private Orientation() {}
  }
}
