/*
 * Serializable classification of content: section, subsection, topic and subtopic labels, several
 * path strings and a display name. Jackson reads it as ClassificationImpl.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.ClassificationImpl;

import java.io.Serializable;

@JsonDeserialize(as=ClassificationImpl.class)
public abstract interface Classification
  extends Serializable
{
  public abstract String getSubsection();
  
  public abstract String getSection();
  
  public abstract String getAwsPath();
  
  public abstract String getAwsPathFront();
  
  public abstract String getSstsPath();
  
  public abstract String getSubtopic();
  
  public abstract String getTopic();
  
  public abstract String getDisplayName();
}
