/*
 * Serializable piece of an article body: a typed value that can be replaced in place.
 */
package com.alravik.android.content.news.articles.entities;

import java.io.Serializable;

public interface BodyElement
  extends Serializable
{
  String ASSET_REFERENCE = "asset";
  String UNKNOWN = "unknown";
  String TEXT = "text";
  
  BodyElementType getType();
  
  String getValue();
  
  void setValue(String value);
  
  /**
   * Each canonical name equals the interface string constant of the same name. For example,
   * ASSET_REFERENCE maps to "asset".
   */
  public static enum BodyElementType
  {
    TEXT("text"),
    ASSET_REFERENCE("asset"),
    UNKNOWN("unknown");
    
    private final String canonicalName;
    
    private BodyElementType(String theName)
    {
      canonicalName = theName;
    }
    
    public String getCanonicalName()
    {
      return canonicalName;
    }
  }
}
