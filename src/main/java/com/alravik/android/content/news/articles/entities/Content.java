/*
 * Common contract for each item in a news feed, covering identity, headlines, dates, authorship,
 * images, classification, topics and access flags. Assets can be read as objects or as ids and
 * filled in through populateAssets. A few setters let callers attach hero spikes, their front
 * headlines, a section publication name and a free tag after parsing. The string constants are the
 * type codes that ContentType.fromString compares against.
 */
package com.alravik.android.content.news.articles.entities;

import com.alravik.android.content.news.articles.impl.AssetImpl;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface Content
  extends Serializable
{
  /**
   * Most codes equal a ContentType canonical name. PROMO_TYPE_CODE, BREAKINGNEWS_PHONE and
   * BREAKINGNEWS_TABLET have no enum constant.
   */
  String PROMO_TYPE_CODE = "promo";
  String IMAGE = "image";
  String VIDEO = "video";
  String LIVEVIDEO = "livevideo";
  /**
   * The photos code is "gallery", the same string as ContentType.PHOTOS.
   */
  String PHOTOS = "gallery";
  String TEXT = "text";
  String SPONSORED_CONTENT = "sponsor-story";
  String SPONSORED_CONTENT_BOTTOM = "sponsor-story-bottom";
  String PULL_QUOTE = "pullquote";
  String OEMBED = "oembed";
  String AD = "ad";
  String BREAKINGNEWS_PHONE = "breakingnewsmobile";
  String BREAKINGNEWS_TABLET = "breakingnewsipad";
  String VIDEO_PLAYLIST = "video-playlist";
  String TOP_ARTICLES = "topArticles";
  String TOP_GALLERY = "topGallery";
  String TOP_VIDEOS = "topVideos";
  String HAPPENING_NOW = "happeningNow";
  String QUIZ = "quiz";
  String VRVIDEO = "360video";
  String ALBUM = "album";
  String FEEDBACK_TEXT = "feedback_text";
  String UNKNOWN = "unknown";
  
  String getId();
  
  boolean hasDescription();
  
  String getDescription();
  
  String getTitle();
  
  String getShortHeadline();
  
  String getHeadline();
  
  Calendar getDateCreated();
  
  Calendar getDateModified();
  
  String getStatus();
  
  String getUrl();
  
  boolean hasAuthor();
  
  String getByline();
  
  String getAuthor();
  
  String getCst();
  
  String getSourceOrganization();
  
  String getSiteCode();
  
  String getContributorByline();
  
  Image getPromoImage();
  
  Image getProfileImage();
  
  String getProfileImageId();
  
  String getPublicationName();
  
  String getSectionPublicationName();
  
  void setSectionPublicationName(String sectionPublicationName);
  
  String getAuthoringTypeCode();
  
  String getCanonicalUrl();
  
  String getContentSourceCode();
  
  String getContentProtectionState();
  
  String getAugmentedRealityId();
  
  ContentType getContentType();
  
  List<? extends Asset> getAssets();
  
  List<String> getAssetIds();
  
  boolean areAssetsPopulated();
  
  /**
   * Takes concrete AssetImpl values rather than any Asset, so callers must supply that
   * implementation class.
   */
  void populateAssets(List<AssetImpl> assets);
  
  boolean isPromo();
  
  void setHeroSpikes(List<Content> heroSpikes);
  
  List<Content> getHeroSpikes();
  
  void setHeroSpikesFrontHeadlines(Map<String, String> frontHeadlines);
  
  Map<String, String> getHeroSpikesFrontHeadlines();
  
  Classification getClassification();
  
  List<? extends Topic> getRelatedTopics();
  
  String formatTopicNames();
  
  String getPrestoTagNames();
  
  Topic getPrimaryTag();
  
  List<String> getExclusions();
  
  /**
   * Untyped slot for caller data; the interface places no limit on its type.
   */
  Object getTag();
  
  void setTag(Object tag);
  
  Map<String, String> getCaptionOverrides();
  
  boolean areAdsEnabled();
  
  boolean isPremiumContent();
  
  boolean isFreeContent();
  
  boolean isRegistrationRequired();
  
  boolean isMeteredContent();
  
  /**
   * Canonical names repeat the interface's type code strings, so the constant and the enum agree.
   */
  public static enum ContentType
  {
    UNKNOWN("unknown"),
    TEXT("text"),
    LIVEVIDEO("livevideo"),
    PHOTOS("gallery"),
    VIDEO("video"),
    IMAGE("image"),
    SPONSORED_CONTENT("sponsor-story"),
    SPONSORED_CONTENT_BOTTOM("sponsor-story-bottom"),
    PULLQUOTE("pullquote"),
    OEMBED("oembed"),
    AD("ad"),
    VIDEO_PLAYLIST("video-playlist"),
    TOP_ARTICLES("topArticles"),
    TOP_VIDEOS("topVideos"),
    HAPPENING_NOW("happeningNow"),
    QUIZ("quiz"),
    TOP_GALLERY("topGallery"),
    VRVIDEO("360video"),
    ALBUM("album"),
    FEEDBACK_TEXT("feedback_text");
    
    private final String canonicalName;
    
    private ContentType(String theName)
    {
      canonicalName = theName;
    }
    
    public String getCanonicalName()
    {
      return canonicalName;
    }
    
    /**
     * Matching is exact and case-sensitive, and equals is called on the constant's name, so a null
     * argument gives UNKNOWN. Only the constants listed below are checked. "sponsor-story-bottom",
     * "360video" and "feedback_text" fall through to UNKNOWN, so fromString("360video") returns
     * UNKNOWN, and fromString("Text") gives UNKNOWN too.
     */
    public static ContentType fromString(String theName)
    {
      ContentType mappedType = UNKNOWN;
      if (TEXT.canonicalName.equals(theName)) {
        mappedType = TEXT;
      } else if (LIVEVIDEO.canonicalName.equals(theName)) {
        mappedType = LIVEVIDEO;
      } else if (PHOTOS.canonicalName.equals(theName)) {
        mappedType = PHOTOS;
      } else if (VIDEO.canonicalName.equals(theName)) {
        mappedType = VIDEO;
      } else if (IMAGE.canonicalName.equals(theName)) {
        mappedType = IMAGE;
      } else if (PULLQUOTE.canonicalName.equals(theName)) {
        mappedType = PULLQUOTE;
      } else if (OEMBED.canonicalName.equals(theName)) {
        mappedType = OEMBED;
      } else if (AD.canonicalName.equals(theName)) {
        mappedType = AD;
      } else if (VIDEO_PLAYLIST.canonicalName.equals(theName)) {
        mappedType = VIDEO_PLAYLIST;
      } else if (TOP_ARTICLES.canonicalName.equals(theName)) {
        mappedType = TOP_ARTICLES;
      } else if (TOP_VIDEOS.canonicalName.equals(theName)) {
        mappedType = TOP_VIDEOS;
      } else if (HAPPENING_NOW.canonicalName.equals(theName)) {
        mappedType = HAPPENING_NOW;
      } else if (QUIZ.canonicalName.equals(theName)) {
        mappedType = QUIZ;
      } else if (TOP_GALLERY.canonicalName.equals(theName)) {
        mappedType = TOP_GALLERY;
      } else if (SPONSORED_CONTENT.canonicalName.equals(theName)) {
        mappedType = SPONSORED_CONTENT;
      } else if (ALBUM.canonicalName.equals(theName)) {
        mappedType = ALBUM;
      }
      return mappedType;
    }
  }
}
