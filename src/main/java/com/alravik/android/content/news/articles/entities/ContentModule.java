/*
 * Subtype of Content that adds no members of its own.
 */
package com.alravik.android.content.news.articles.entities;

public abstract interface ContentModule
  extends Content
{}
