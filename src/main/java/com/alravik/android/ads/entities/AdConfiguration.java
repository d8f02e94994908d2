/*
 * Declares the settings that drive ad placement: network codes, ad unit prefixes, thresholds and
 * frequencies for front pages, articles, galleries and article transitions, feature flags, and a
 * list of device buckets. Each bucket holds position entries, and each position entry holds its
 * Dimension sizes. Lookups go from the configuration to a bucket by key through getDeviceBucket,
 * then from that bucket to a position entry through getPositionSizes. Every type here is
 * Serializable, and Dimension is the only concrete class.
 */
package com.alravik.android.ads.entities;

import java.io.Serializable;
import java.util.List;

public interface AdConfiguration extends Serializable {
  // region Constants

  String LOG_TAG = "AdConfiguration";

  // endregion

  // region Methods

  String getTestNetworkCode();

  String getProdNetworkCode();

  String getAdUnitPrefix();

  String getAdUnitPrefixTablet();

  List<? extends DeviceBucket> getDeviceBuckets();

  int getFrontMinimumStoriesForAd();

  int getFrontAdAfterStoryNumber();

  int getArticleMinimumParagraphsForAd();

  int getArticleAdAfterParagraphNumber();

  int getInlineGalleryFirstAdAfterSlideNumber();

  int getInlineGalleryAdFrequency();

  int getFullscreenGalleryFirstAdAfterSlideNumber();

  int getFullscreenGalleryAdFrequency();

  int getFullscreenGalleryAdRefreshRate();

  int getArticleTransitionalFirstAdAfterArticleNumber();

  int getArticleTransitionalAdFrequency();

  DeviceBucket getDeviceBucket(String bucket);

  /**
   * Takes the bucket itself rather than its key, so a caller first resolves the bucket with
   * getDeviceBucket.
   */
  DeviceBucket.PositionSizes getPositionSizes(DeviceBucket deviceBucket, String position);

  boolean getIsMediaVoiceEnabled();

  boolean isOpenMeasurementEnabled();

  int getArticleBrandedContentCharacterCount();

  boolean isAdFreedomEnabled();

  int getArticleBottomAdCharacterCount();

  int getTabletArticleBottomAdCharacterCount();

  String getA9slotUuidVideo();

  int getAmazonTimeoutInMillis();
  // endregion

  // region Subclasses
  class Dimension implements Serializable {
    // region Constants

    private static final long serialVersionUID = 1249077960839503155L;

    // endregion

    // region Member Variables

    private int width;
    private int height;

    // endregion

    // region Constructors

    public Dimension(int width, int height) {
      // Width and height are stored exactly as given, with no range check, so negative values are
      // accepted.
      this.width = width;
      this.height = height;
    }

    // endregion

    // region Getters / Setters

    public int getWidth() {
      return width;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public int getHeight() {
      return height;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    // endregion
  }

  interface DeviceBucket extends Serializable {
    String getBucket();
    String getDeviceType();
    String getAdUnitProduct();
    /**
     * This is the only setter on a bucket, so its ad unit product can be changed after loading
     * while its other fields stay as they were built.
     */
    void setAdUnitProduct(String adUnitProduct);
    List<? extends DeviceBucket.PositionSizes> getPositionSizes();

    interface PositionSizes extends Serializable {
      String getPosition();
      String getDfpPosition();
      List<Dimension> getSizes();
      boolean getCanFlex();
      boolean getDoNotWaitForOnScreen();
      String getA9Size();
      String getA9SlotUuid();
      String getAdLayout();
      boolean isPrimarySizeAdaptive();
    }
  }

  // endregion
}
