/*
 * Builds the ad configuration from a nested map of plain values and answers lookups against it.
 * transform on AdConfigurationImpl copies the top-level strings, counts and flags, then creates
 * one DeviceBucketImpl per bucket map. Each bucket in turn creates one PositionSizesImpl per
 * position map, so the whole tree is filled top-down in a single pass. The two slot uuids read at
 * the top level are handed down through setA9slotUuids before each child's transform runs. The
 * lookups by bucket key and by position read the lists this pass builds, so transform has to run
 * first.
 */
package com.alravik.android.ads.impl;

import android.util.Log;

import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.Transformer;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the configuration and its own builder: a fresh instance is filled by transform,
 * which returns that same object.
 */
public class AdConfigurationImpl implements AdConfiguration, Transformer<Map<String, Object>, AdConfigurationImpl> {
  // region Constants

  public static final String LOG_TAG = AdConfigurationImpl.class.getSimpleName();

  // endregion

  // region Serial Version UID
  private static final long serialVersionUID = -2285178911312544898L;

  // endregion

  // region Member Variables

  private String testNetworkCode;
  private String prodNetworkCode;
  private String adUnitPrefix;
  private String adUnitPrefixTablet;

  /**
   * Null until transform runs; transform then replaces it with a new list, which is empty when the
   * map has no deviceBuckets entry.
   */
  protected List<DeviceBucket> deviceBuckets;

  private int frontMinimumStoriesForAd;
  private int frontAdAfterStoryNumber;
  private int articleMinimumParagraphsForAd;
  private int articleAdAfterParagraphNumber;
  private int inlineGalleryFirstAdAfterSlideNumber;
  private int inlineGalleryAdFrequency;
  private int fullscreenGalleryFirstAdAfterSlideNumber;
  private int fullscreenGalleryAdFrequency;
  /**
   * Kept when the map has no fullscreenGalleryAdRefreshRateInSeconds key;
   * getFullscreenGalleryAdRefreshRate returns this value in seconds.
   */
  private int fullscreenGalleryAdRefreshRateInSeconds = 30;
  private int articleTransitionalFirstAdAfterArticleNumber;
  private int articleTransitionalAdFrequency;
  private boolean isMediaVoiceEnabled;
  /**
   * The three character counts start at -1 and keep that value whenever their keys are absent,
   * which sets an unset count apart from a configured zero.
   */
  private int articleBrandedContentCharacterCount = -1;
  private boolean isOpenMeasurementEnabled;
  private boolean enableAdFreedom;
  private int articleBottomAdCharacterCount = -1;
  private int tabletArticleBottomAdCharacterCount = -1;
  /**
   * These two are only passed down to each bucket during transform; no getter in this class
   * returns them.
   */
  private String a9slotUuid300x250;
  private String a9slotUuid320x50;
  private String a9slotUuidVideo;
  /**
   * Default kept when the timeout key is absent from the map.
   */
  private int amazonTimeoutInMillis = 1000;

  // endregion

  // region Overrides

  @Override
  public String getTestNetworkCode() {
    return this.testNetworkCode;
  }

  @Override
  public String getProdNetworkCode() {
    return this.prodNetworkCode;
  }

  @Override
  public String getAdUnitPrefix() {
    return this.adUnitPrefix;
  }

  @Override
  public String getAdUnitPrefixTablet() {
    return this.adUnitPrefixTablet;
  }

  @Override
  public List<? extends DeviceBucket> getDeviceBuckets() {
    // Hands out the internal list itself, which is null if transform has not run.
    return deviceBuckets;
  }

  @Override
  public int getFrontMinimumStoriesForAd() {
    return this.frontMinimumStoriesForAd;
  }

  @Override
  public int getFrontAdAfterStoryNumber() {
    return this.frontAdAfterStoryNumber;
  }

  @Override
  public int getArticleMinimumParagraphsForAd() {
    return this.articleMinimumParagraphsForAd;
  }

  @Override
  public int getArticleAdAfterParagraphNumber() {
    return this.articleAdAfterParagraphNumber;
  }

  @Override
  public int getInlineGalleryFirstAdAfterSlideNumber() {
    return this.inlineGalleryFirstAdAfterSlideNumber;
  }

  @Override
  public int getInlineGalleryAdFrequency() {
    return this.inlineGalleryAdFrequency;
  }

  @Override
  public int getFullscreenGalleryFirstAdAfterSlideNumber() {
    return this.fullscreenGalleryFirstAdAfterSlideNumber;
  }

  @Override
  public int getFullscreenGalleryAdFrequency() {
    return this.fullscreenGalleryAdFrequency;
  }

  @Override
  public int getFullscreenGalleryAdRefreshRate() {
    return this.fullscreenGalleryAdRefreshRateInSeconds;
  }

  @Override
  public int getArticleTransitionalFirstAdAfterArticleNumber() {
    return articleTransitionalFirstAdAfterArticleNumber;
  }

  @Override
  public int getArticleTransitionalAdFrequency() {
    return articleTransitionalAdFrequency;
  }

  @Override
  public boolean getIsMediaVoiceEnabled() {
    return isMediaVoiceEnabled;
  }

  @Override
  public boolean isOpenMeasurementEnabled() {
    return isOpenMeasurementEnabled;
  }

  @Override
  public int getArticleBrandedContentCharacterCount() {
    return articleBrandedContentCharacterCount;
  }

  @Override
  public boolean isAdFreedomEnabled() {
    // Backed by the enableAdFreedom key, which transform reads only when it is present; otherwise
    // the value is false.
    return this.enableAdFreedom;
  }

  @Override
  public int getArticleBottomAdCharacterCount() {
    return this.articleBottomAdCharacterCount;
  }

  @Override
  public int getTabletArticleBottomAdCharacterCount() {
    return this.tabletArticleBottomAdCharacterCount;
  }

  @Override
  public String getA9slotUuidVideo() {
    return this.a9slotUuidVideo;
  }

  @Override
  public int getAmazonTimeoutInMillis() {
    return this.amazonTimeoutInMillis;
  }

  @Override
  public DeviceBucket getDeviceBucket(String bucket) {
    // Linear scan that returns the first bucket whose key equals the argument, or null when none
    // does; a null argument matches nothing. deviceBuckets must already be set by transform.
    for (DeviceBucket db : deviceBuckets) {
      if (db.getBucket().equals(bucket)) {
        return db;
      }
    }

    return null;
  }

  @Override
  public DeviceBucket.PositionSizes getPositionSizes(DeviceBucket deviceBucket, String position) {
    // Returns the first entry of the given bucket whose position equals the argument, or null when
    // none does; each candidate is logged at debug level as it is compared.
    for (DeviceBucket.PositionSizes positionSizes : deviceBucket.getPositionSizes()) {
      String lookingFor = positionSizes.getPosition();
      Log.d(LOG_TAG, "lookingFor: " + lookingFor + ", found: " + position);
      if (lookingFor.equals(position)) {
        return positionSizes;
      }
    }

    return null;
  }

  // endregion

  @Override
  public AdConfigurationImpl transform(Map<String, Object> input) throws InvalidEntityException {
    // String fields are assigned outright, so an absent key sets them to null. The numeric and
    // flag fields below change only when their key is present, and otherwise keep their
    // initializer or their previous value. A present value of the wrong type throws
    // ClassCastException here, which this method does not wrap. For example, a map holding only
    // articleBottomAdCharacterCount=400 leaves tabletArticleBottomAdCharacterCount at -1 and the
    // refresh rate at 30.
    this.testNetworkCode = (String) input.get("testNetworkCode");
    this.prodNetworkCode = (String) input.get("prodNetworkCode");
    this.adUnitPrefix = (String) input.get("adUnitPrefix");
    this.adUnitPrefixTablet = (String) input.get("adUnitPrefixTablet");
    if (input.containsKey("frontMinimumStoriesForAd")) {
      this.frontMinimumStoriesForAd = (Integer) input.get("frontMinimumStoriesForAd");
    }

    if (input.containsKey("frontAdAfterStoryNumber")) {
      this.frontAdAfterStoryNumber = (Integer) input.get("frontAdAfterStoryNumber");
    }

    if (input.containsKey("articleMinimumParagraphsForAd")) {
      this.articleMinimumParagraphsForAd = (Integer) input.get("articleMinimumParagraphsForAd");
    }

    if (input.containsKey("articleAdAfterParagraphNumber")) {
      this.articleAdAfterParagraphNumber = (Integer) input.get("articleAdAfterParagraphNumber");
    }

    if (input.containsKey("inlineGalleryFirstAdAfterSlideNumber")) {
      this.inlineGalleryFirstAdAfterSlideNumber = (Integer) input.get("inlineGalleryFirstAdAfterSlideNumber");
    }

    if (input.containsKey("inlineGalleryAdFrequency")) {
      this.inlineGalleryAdFrequency = (Integer) input.get("inlineGalleryAdFrequency");
    }

    if (input.containsKey("fullscreenGalleryFirstAdAfterSlideNumber")) {
      this.fullscreenGalleryFirstAdAfterSlideNumber = (Integer) input.get("fullscreenGalleryFirstAdAfterSlideNumber");
    }

    if (input.containsKey("fullscreenGalleryAdFrequency")) {
      this.fullscreenGalleryAdFrequency = (Integer) input.get("fullscreenGalleryAdFrequency");
    }

    if (input.containsKey("fullscreenGalleryAdRefreshRateInSeconds")) {
      this.fullscreenGalleryAdRefreshRateInSeconds = (Integer) input.get("fullscreenGalleryAdRefreshRateInSeconds");
    }

    if (input.containsKey("a9slotUuid300x250")) {
      this.a9slotUuid300x250 = (String) input.get("a9slotUuid300x250");
    }

    if (input.containsKey("a9slotUuid320x50")) {
      this.a9slotUuid320x50 = (String) input.get("a9slotUuid320x50");
    }

    if (input.containsKey("a9slotUuidVideo")) {
      this.a9slotUuidVideo = (String) input.get("a9slotUuidVideo");
    }

    if (input.containsKey("isMediaVoiceEnabled")) {
      this.isMediaVoiceEnabled = (Boolean) input.get("isMediaVoiceEnabled");
    }

    if (input.containsKey("isOpenMeasurementEnabled")) {
      this.isOpenMeasurementEnabled = (Boolean) input.get("isOpenMeasurementEnabled");
    }

    if (input.containsKey("articleBrandedContentCharacterCount")) {
      this.articleBrandedContentCharacterCount = (Integer) input.get("articleBrandedContentCharacterCount");
    }

    if (input.containsKey("articleBottomAdCharacterCount")) {
      this.articleBottomAdCharacterCount = (Integer) input.get("articleBottomAdCharacterCount");
    }

    if (input.containsKey("tabletArticleBottomAdCharacterCount")) {
      this.tabletArticleBottomAdCharacterCount = (Integer) input.get("tabletArticleBottomAdCharacterCount");
    }

    if (input.containsKey("amazonTimeoutInMillis")) {
      this.amazonTimeoutInMillis = (Integer) input.get("amazonTimeoutInMillis");
    }

    if (input.containsKey("enableAdFreedom")) {
      this.enableAdFreedom = (Boolean) input.get("enableAdFreedom");
    }

    // Unlike the checks above, these two test the fetched value for null. A key that is present
    // but mapped to null therefore leaves the field unchanged instead of being unboxed.
    Object articleTransitionalFirstAdAfterArticleNumber = input.get("articleTransitionalFirstAdAfterArticleNumber");
    if (null != articleTransitionalFirstAdAfterArticleNumber) {
      this.articleTransitionalFirstAdAfterArticleNumber = (Integer) articleTransitionalFirstAdAfterArticleNumber;
    }

    Object articleTransitionalAdFrequency = input.get("articleTransitionalAdFrequency");
    if (null != articleTransitionalAdFrequency) {
      this.articleTransitionalAdFrequency = (Integer) articleTransitionalAdFrequency;
    }

    List<Map<String, Object>> deviceBucketMaps = (List<Map<String, Object>>) input.get("deviceBuckets");
    // Rebuilt on each call, so a repeated transform discards the earlier buckets rather than
    // appending to them.
    this.deviceBuckets = new ArrayList();
    if (deviceBucketMaps != null) {
      for (Map<String, Object> map : deviceBucketMaps) {
        DeviceBucketImpl db = new DeviceBucketImpl();
        // The uuids must be set before transform, because the bucket forwards them to its
        // positions while it transforms. Both uuids are read above, so this loop has to stay after
        // those reads.
        db.setA9slotUuids(this.a9slotUuid300x250, this.a9slotUuid320x50);
        this.deviceBuckets.add(db.transform(map));
      }
    }

    // The same instance is returned, so any further call mutates it in place.
    return this;
  }

  /**
   * One device bucket: its key, a device type derived from that key, an ad unit product that
   * callers may overwrite, and its position entries.
   */
  static class DeviceBucketImpl implements DeviceBucket, Transformer<Map<String, Object>, DeviceBucketImpl> {
    // region Serial Version UID

    private static final long serialVersionUID = -8666437141628785443L;

    // endregion

    // region Member Variables

    private String bucket;
    private String deviceType;
    private List<PositionSizesImpl> positionSizes;
    private String adUnitProduct;
    private String a9slotUuid300x250;
    private String a9slotUuid320x50;

    // endregion

    // region Overrides

    @Override
    public String getBucket() {
      return this.bucket;
    }

    @Override
    public String getAdUnitProduct() {
      return this.adUnitProduct;
    }

    @Override
    public void setAdUnitProduct(String adUnitProduct) {
      this.adUnitProduct = adUnitProduct;
    }

    @Override
    public List<? extends PositionSizes> getPositionSizes() {
      // Returns the internal list, which is empty when the map had no positionSizes and null
      // before transform.
      return this.positionSizes;
    }

    /**
     * Must be called before transform, which copies these values into every position entry it
     * builds.
     */
    void setA9slotUuids(String a9slotUuid300x250, String a9slotUuid320x50) {
      this.a9slotUuid300x250 = a9slotUuid300x250;
      this.a9slotUuid320x50 = a9slotUuid320x50;
    }

    @Override
    public String getDeviceType() {
      return this.deviceType;
    }

    // endregion

    @Override
    public DeviceBucketImpl transform(Map<String, Object> input) throws InvalidEntityException {
      // A ClassCastException from any cast in this block is rethrown as InvalidEntityException.
      // That includes casts made inside PositionSizesImpl.transform, because it is called within
      // the block.
      try {
        this.bucket = (String) input.get("bucket");
        this.adUnitProduct = (String) input.get("adUnitProduct");

        String b = this.bucket;
        // Only the exact key "normal" yields "phone"; any other key, such as "large", yields
        // "tablet". The bucket key must be present: a null key throws NullPointerException, which
        // the catch below does not convert.
        this.deviceType = b.equals("normal") ? "phone" : "tablet";

        List<Map<String, Object>> positionSizeMaps = (List<Map<String, Object>>) input.get("positionSizes");
        this.positionSizes = new ArrayList<PositionSizesImpl>();
        if (positionSizeMaps != null) {
          for (Map<String, Object> map : positionSizeMaps) {
            PositionSizesImpl positionSizes = new PositionSizesImpl();
            // Forwarded before transform, so a position without its own slot uuid can pick one by
            // its first size.
            positionSizes.setA9slotUuids(this.a9slotUuid300x250, this.a9slotUuid320x50);
            this.positionSizes.add(positionSizes.transform(map));
          }
        }

      } catch (ClassCastException classCastException) {
        throw new InvalidEntityException("Incorrect component types", classCastException);
      }

      return this;
    }

    // region Nested Classes

    static class PositionSizesImpl implements PositionSizes, Transformer<Map<String, Object>, PositionSizesImpl> {
      // region Serial Version UID

      private static final long serialVersionUID = -4683002162069135282L;

      // endregion

      // region Member Variables

      private String position;
      private String dfpPosition;
      /**
       * Stays null when the position map has no sizes key.
       */
      private List<AdConfiguration.Dimension> sizes;
      private boolean canFlex = false;
      private boolean doNotWaitForOnScreen = false;
      private String a9Size = "";
      private String adLayout = "";
      private String a9SlotUuid = "";
      /**
       * Holds the first raw entry of sizes, for example "320x50". It feeds the fallbacks for
       * a9Size, adLayout and a9SlotUuid, and stays empty when sizes is absent.
       */
      private String firstSize = "";
      /**
       * Overwritten by setA9slotUuids before transform, possibly with null when the top-level map
       * lacked those keys.
       */
      private String a9slotUuid300x250 = "";
      private String a9slotUuid320x50 = "";
      private boolean isPrimarySizeAdaptive = false;

      // endregion

      // region Overrides

      @Override
      public String getPosition() {
        return this.position;
      }

      @Override
      public String getDfpPosition() {
        return this.dfpPosition;
      }

      @Override
      public List<Dimension> getSizes() {
        return this.sizes;
      }

      @Override
      public boolean getCanFlex() {
        return canFlex;
      }

      @Override
      public String getA9SlotUuid() {
        return this.a9SlotUuid;
      }

      @Override
      public String getA9Size() {
        return this.a9Size;
      }

      @Override
      public String getAdLayout() {
        return this.adLayout;
      }

      @Override
      public boolean getDoNotWaitForOnScreen() {
        return this.doNotWaitForOnScreen;
      }

      @Override
      public boolean isPrimarySizeAdaptive() {
        return this.isPrimarySizeAdaptive;
      }

      void setA9slotUuids(String a9slotUuid300x250, String a9slotUuid320x50) {
        this.a9slotUuid300x250 = a9slotUuid300x250;
        this.a9slotUuid320x50 = a9slotUuid320x50;
      }

      // endregion

      @Override
      public PositionSizesImpl transform(Map<String, Object> input) throws InvalidEntityException {
        this.position = (String) input.get("position");
        this.dfpPosition = (String) input.get("dfpPosition");

        // default dfp position to position
        if (null == this.dfpPosition) {
          this.dfpPosition = this.position;
        }

        if (input.containsKey("sizes")) {
          this.sizes = new ArrayList<Dimension>();
          List<String> dimensions = (List<String>) input.get("sizes");
          // The list must not be empty: get(0) on an empty list throws IndexOutOfBoundsException,
          // which is not caught.
          this.firstSize = dimensions.get(0);
          for (String d : dimensions) {
            // "300x250" splits into width 300 and height 250. A string with no "x" has no wh[1],
            // so its height stays -1.
            String[] wh = d.split("x");
            // -1 marks a part that did not parse, so "300xabc" yields width 300 and height -1. The
            // entry is still added, so sizes keeps one Dimension per input string, in input order.
            int width = -1, height = -1;

            try {
              width = Integer.parseInt(wh[0]);
            } catch (NumberFormatException ne) {
              Log.d(LOG_TAG, "bad ad size format for " + this.position + ": non-integer width");
            }

            try {
              height = Integer.parseInt(wh[1]);
            } catch (NumberFormatException ne) {
              Log.d(LOG_TAG, "bad ad size format for " + this.position + ": non-integer height");
            } catch (ArrayIndexOutOfBoundsException ae) {
              Log.d(LOG_TAG, "bad ad size format for " + this.position + ": missing height");
            }

            Dimension dimension = new Dimension(width, height);
            this.sizes.add(dimension);
          }
        }

        // canFlex and doNotWaitForOnScreen stay false unless their keys are present.
        if (input.containsKey("canFlex")) {
          this.canFlex = (Boolean) input.get("canFlex");
        }

        if (input.containsKey("doNotWaitForOnScreen")) {
          this.doNotWaitForOnScreen = (Boolean) input.get("doNotWaitForOnScreen");
        }

        // An absent or empty a9Size falls back to the first size. With sizes ["320x50", "300x250"]
        // and no a9Size, a9Size becomes "320x50"; with no sizes key either, it stays empty.
        String a9Size = input.containsKey("a9Size") ? (String) input.get("a9Size") : "";
        this.a9Size = a9Size.isEmpty() ? this.firstSize : a9Size;

        // adLayout follows the same rule, so when both are missing they default to the same first
        // size string.
        String adLayout = input.containsKey("adLayout") ? (String) input.get("adLayout") : "";
        this.adLayout = adLayout.isEmpty() ? this.firstSize : adLayout;

        // An explicit a9SlotUuid wins; the fallback below runs only when the value is absent or
        // empty.
        if (input.containsKey("a9SlotUuid")) {
          this.a9SlotUuid = (String) input.get("a9SlotUuid");
        }

        // Picks the top-level uuid that matches the first size. "300x250" takes a9slotUuid300x250
        // and "320x50" takes a9slotUuid320x50, while any other first size, such as "728x90",
        // leaves the uuid empty.
        if (this.a9SlotUuid.isEmpty()) {
          String b = this.firstSize;
          if (b.equals("300x250")) {
            this.a9SlotUuid = this.a9slotUuid300x250;
          } else if (b.equals("320x50")) {
            this.a9SlotUuid = this.a9slotUuid320x50;
          }
        }

        // Stays false when the key is absent.
        if (input.containsKey("isPrimarySizeAdaptive")) {
          isPrimarySizeAdaptive = (Boolean) input.get("isPrimarySizeAdaptive");
        }

        return this;
      }
      // endregion
    }
  }
  // endregion
}
