/*
 * Video subtype that adds no members of its own.
 */
package com.alravik.android.content.news.articles.entities;

public interface VrVideo extends Video {
}
