/*
 * Serializable media rendition: its URL, encoding rate, and whether it carries audio only.
 */
package com.alravik.android.content.news.articles.entities;

import java.io.Serializable;

public interface Rendition extends Serializable {
    public String getUrl();

    public long getEncodingRate();

    public boolean isAudioOnly();
}
